/*
 * Builds the socket messages the client sends and converts received ones into local Message
 * records. Each builder method overwrites fields on this same instance, serializes it to JSON and
 * returns the bytes, so any field a builder does not set keeps whatever value it held before. The
 * receipt builders work differently: they create a new bean instead. getReceiptMsg() reads the ID,
 * Seq, Sender and Receiver of an inbound bean, so it belongs on a received message. toMessage maps
 * inbound fields onto Message, and parseStructContentBase turns content type 5 into a structured
 * ContentBaseBean.
 */
package com.elvator.chat.sdk.bean

import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.MsgConstant
import com.elvator.chat.sdk.utils.Util
import java.util.ArrayList
import java.util.UUID
import org.json.JSONObject

data class MsgInfoBean(
    var Type: Int = 0,  //消息类型，1：心跳；2：单聊；4：删除会话未读；9：回执；16：撤回
    var ChatID: String? = null, //会话ID
    var Content: SMsgContentBean? = null,
    var SendTime: Long? = null, //发送时间戳
    var CreatedTime: Long? = null, //创建时间戳
    var Status: Int? = null, //消息发送状态
    var RelationSeq: Long? = null,  //关联消息Seq，撤回和回复时
    var Seq: Long? = null, //消息ID长整型
    var ID: String? = null, //消息ID
    var ReplyMsg: MsgInfoBean? = null, //回复的消息

    var RelationSeqs: ArrayList<Long>? = null, //已读、送达消息seq集合，已读送达时

    var SenderSocketId: String? = null,
    var ReceiverSocketId: String? = null,
    var Sender: String? = null, //发送者ID
    var Receiver: String? = "",   //接收人ID，发送/收到 单聊时
) {
    /**
     * Serializes every property of this bean with the shared Gson instance and logs the result
     * before returning it.
     */
    private fun toJsonString(): String {
        val json = MConstant.gson.toJson(this)
        WCommonUtil.wLog("将消息转为JsonString>>：$json")
        return json
    }


    /**
     * Kotlin's toByteArray encodes with UTF-8 by default.
     */
    private fun jsonStrToByteArray() = toJsonString().toByteArray()

    /**
     * Only Type and Content are set; the rest of the instance is sent as it already stands.
     */
    fun getHeartbeatMsg(): ByteArray {
        Type = 1
        Content = SMsgContentBean().apply { initBreatheMsg() }
        return jsonStrToByteArray()
    }

    /**
     * The ID hashes the sender joined with a random UUID, so it is unique per call; a null sender
     * contributes the text "null".
     */
    fun getDeletedUnreadMsg(chatId: String?, sender: String?): ByteArray {
        Type = 4
        Sender = sender
        Receiver = ""
        ChatID = chatId
        ID = Util.hashKeyForDisk(sender.plus(UUID.randomUUID()))
        Content = SMsgContentBean(1).apply { initDeletedUnread() }
        return jsonStrToByteArray()
    }



    /**
     * RelationSeq points at the withdrawn message's seq; Content and Receiver keep their earlier
     * values.
     */
    fun getMsgWithdraw(msg: Message): ByteArray {
        Type = MsgConstant.Revoke_VALUE
        Sender = msg.sender
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        ID = msg.message_id
        RelationSeq = msg.seq
        return jsonStrToByteArray()
    }

    /**
     * RelationSeqs carries the seqs being acknowledged, and Type is copied from msg rather than
     * fixed.
     */
    fun getReadReceiveMsg(msg: Message, receiver: String?, relationSeqs: ArrayList<Long>): ByteArray {
        Type = msg.msg_type
        Sender = msg.sender
        Receiver = receiver
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        ID = msg.message_id
        RelationSeqs = relationSeqs
        return jsonStrToByteArray()
    }

    fun getCommonMsg(msg: Message): ByteArray {
        Type = msg.msg_type
        Sender = msg.sender
        CreatedTime = msg.createTime
        ChatID = msg.chatId
        ID = msg.message_id
        // 仅单聊消息携带接收人
        Receiver = if (2 == msg.msg_type) msg.receive else ""
        Content = SMsgContentBean(msg.contentType).initMsg(msg.content)
        // RelationSeq is only assigned for replies, so without one it keeps any earlier value.
        if (msg.reply_msg != null) {
            RelationSeq = msg.reply_msg.seq
        }
        return jsonStrToByteArray()
    }

    /**
     * Swaps sender and receiver so the receipt goes back to the origin: an incoming Sender "A"
     * with Receiver "B" yields a receipt from "B" to "A". The content references this message's ID
     * and Seq.
     */
    fun getReceiptMsg(): ByteArray {
        val receiptContent = SMsgContentBean(1).initReceiptMsg(ID, Seq)
        return MsgInfoBean(
            ID = Util.hashKeyForDisk(MConstant.cusResultBean?.session_id.plus(UUID.randomUUID())),
            Type = 9,
            Receiver = Sender,
            Sender = Receiver,
            ChatID = ChatID,
            Content = receiptContent
        ).jsonStrToByteArray()
    }

    //构建指定seq区间的回执消息
    fun getReceiptMsg(chatID: String?, sender: String?, seq: Long?, endSeq: Long): ByteArray {
        // Receiver is left at its default of "", and the content acknowledges the seq range up to
        // endSeq.
        return MsgInfoBean(
            ID = Util.hashKeyForDisk(MConstant.cusResultBean?.session_id.plus(UUID.randomUUID())),
            Type = 9,
            Sender = sender,
            ChatID = chatID,
            Content = SMsgContentBean(1).initReceiptMsg(seq, endSeq)
        ).jsonStrToByteArray()
    }

    /**
     * A null Seq or SendTime becomes 0, the status is always marked successful, and missing
     * content gives contentType 0.
     */
    fun toMessage(): Message {
        val localMsg = Message()
        localMsg.seq = Seq ?: 0
        localMsg.message_id = ID
        localMsg.content = Content?.decodeMsg()
        localMsg.owner = MConstant.cusResultBean?.session_id
        localMsg.chatId = ChatID
        localMsg.sender = Sender
        localMsg.receive = Receiver
        localMsg.msg_type = Type
        localMsg.sendTime = SendTime ?: 0
        localMsg.msg_status = Constants.SEND_MESSAGE_SUCCESS
        localMsg.contentType = Content?.type ?: 0
        // Only content type 5 is parsed into a structured content base.
        if (5 == localMsg.contentType) {
            localMsg.contentBaseBean = parseStructContentBase(localMsg.content)
        }
        return localMsg
    }

    /**
     * Gson returns null when the decoded content is null.
     */
    fun getReceiptMsgBean(): ReceiptContentMsgBean? {
        return MConstant.gson.fromJson(Content?.decodeMsg(), ReceiptContentMsgBean::class.java)
    }
}

private val gson: Gson by lazy { Gson() }

internal fun parseStructContentBase(content: String?): ContentBaseBean<*>? {
    // Null, blank or non-object text yields null without any parsing.
    if (content.isNullOrBlank() || !content.startsWith("{")) return null
    return try {
        val root = JSONObject(content)
        if (!root.has("msg")) {
            MConstant.gson.fromJson(content, ContentBaseBean::class.java)
        } else {
            // If "msg" is present but is not an object, the whole content is parsed directly.
            val msgObj = root.optJSONObject("msg") ?: return MConstant.gson.fromJson(content, ContentBaseBean::class.java)
            val msgType = msgObj.optInt("msg_type", 0)
            // Lift the nested msg_type/data pair to the top level
            val dataObj = JSONObject().apply {
                put("msg_type", msgType)
                // isNull is true both for an absent key and for a JSON null, so data is always
                // written, as an explicit null in those cases.
                if (msgObj.isNull("data")) {
                    put("data", JSONObject.NULL)
                } else {
                    put("data", msgObj.get("data"))
                }
            }
            MConstant.gson.fromJson(dataObj.toString(), ContentBaseBean::class.java)
        }
    } catch (e: Exception) {
        try {
            MConstant.gson.fromJson(content, ContentBaseBean::class.java)
        } catch (e2: Exception) {
            null
        }
    }
}
