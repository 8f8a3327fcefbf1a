/*
 * Turns raw socket frames into MsgInfoBean objects and routes each one by its Type. Depending on
 * the type, it sends receipts through SocketUtil, writes to IMDataBase, notifies StarChatUtil
 * listeners or closes the connection. Control flows from msgAnalysis to resolve, and then for chat
 * messages on to buildMessage and toReplyMsg, or for plugin commands on to
 * applyPluginInteractionCmd. The heartbeat state (isHeartBack, heartTimeOutTimes, timer) is shared
 * between the ping branch of resolve, which runs on the caller's thread, and the TimerTask thread
 * started by startHeartOutTimer. A ping reply resets the countdown and stops the timer, so the
 * timer should be started after each heartbeat is sent.
 */
package com.elvator.chat.sdk.socket

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.gson.Gson
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.CMDNewContentBean
import com.elvator.chat.sdk.bean.CmdMsgBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.PluginInteractionMessageUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * socketUtil is the connection this helper acknowledges on, closes and asks to load offline
 * messages.
 */
class SocketHelp(
    private val context: Context,
    private val socketUtil: SocketUtil
) {

    /**
     * Created only on first use; the 10003 hint branch is the only place that uses it.
     */
    private val viewModel by lazy { ChatViewModel() }
    private val gson by lazy { Gson() }

    /**
     * The current heartbeat timeout timer, or null once stopTimer has run.
     */
    private var timer: Timer? = null
    /**
     * Written by the ping branch and read on the Timer thread, hence volatile.
     */
    @Volatile
    var isHeartBack = false
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object;
     * buildMessage posts its database writes there.
     */
    val mHandler = Handler()
    /**
     * Decremented once per timer tick and reset to 3 by every ping reply.
     */
    @Volatile
    var heartTimeOutTimes = 3//心跳超时最大次数为3次

    //解析收到的消息
    fun msgAnalysis(buffer: ByteBuffer?) {
        // A null frame is ignored silently.
        if (buffer == null) return
        // Any decode, JSON or handler exception ends up in this catch and is logged, so one bad
        // frame never propagates to the socket reader.
        try {
            val jStr = WCommonUtil.toStringWithString(buffer)
            WCommonUtil.wLog("收到消息并解析后》》jStr:$jStr")
            val msgInfoBean = gson.fromJson(jStr, MsgInfoBean::class.java)
            WCommonUtil.wLog("Base64解码后》MSG:${msgInfoBean.Content?.decodeMsg()}")
            resolve(msgInfoBean)
        } catch (e: Exception) {
            WCommonUtil.wLogE("消息解析异常：$e")
        }
    }

    //接收到的消息做的相关处理
    private fun resolve(bean: MsgInfoBean) {
        when (bean.Type) {
            1 -> {             //ping
                // A ping reply marks the heartbeat as answered, restores the countdown and cancels
                // the pending timeout.
                isHeartBack = true
                heartTimeOutTimes = 3
                // Only the first ping that carries a ts sets the offset; later pings leave it
                // unchanged.
                if (MConstant.timeDifference == null) {
                    MConstant.timeDifference = bean.Content?.ts
                }
                stopTimer()
            }
            2, 3 -> {          //单聊消息
                // Type 3 is acknowledged with a batch receipt for the chat and Seq (0 when
                // absent), and Type 2 with a single receipt; both are then stored by buildMessage.
                if (bean.Type == 3) {
                    socketUtil.batchReceipt(bean.ChatID, bean.Seq ?: 0, false)
                } else {
                    socketUtil.receipt(bean)
                }
                buildMessage(bean)
            }

            4 -> {                 //指令消息
                val cmdMsgBean = bean.Content?.cmdMsg
                WCommonUtil.wLog("进入指令:$cmdMsgBean")
                when (cmdMsgBean?.Type) {
                    // On a forced offline, the listener hears status 0 with the decoded text only
                    // when the singleton is not marked completely off, but the connection is
                    // closed with true in every case.
                    1, 8 -> {   //强制离线
                        WCommonUtil.wLog("收到强制离线提示：${SocketUtil.getInstance(context).isCompletelyOffSocket}")
                        if (!SocketUtil.getInstance(context).isCompletelyOffSocket) {
                            socketUtil.mConnectListener.connectStatus(
                                0,
                                bean.Content?.decodeMsg()
                            )
                        }
                        socketUtil.closeConnect(true)
                    }

                    3 -> {               //离线消息提示
                        // The callback receives the chat ID and seq; the seq is widened to Long
                        // for the offline listener.
                        cmdMsgBean?.getChatIdAndSeq { chatId, seq ->
                            WCommonUtil.wLog("离线消息chatId:$chatId>>>seq:${seq.toLong()}")
                            StarChatUtil.getInstance().notifyOfflineMessageListener(chatId, seq.toLong())
                        }
                    }

                    2 -> {
                        WCommonUtil.wLog("当前账号已经离线！！")
                    }

                    else -> {
                        // Other command types are acted on only when NewContent has Type 5, which
                        // is the plugin card path.
                        if (cmdMsgBean != null) {
                            val newContent = cmdMsgBean.NewContent
                            if (newContent != null && newContent.Type == 5) {
                                WCommonUtil.wLog("收到智能插件的CMD:${newContent.decodeContent()}")
                                applyPluginInteractionCmd(bean.ChatID, cmdMsgBean, newContent)
                            }
                        }

                    }
                }
            }

            7 -> {
                socketUtil.receipt(bean)
                val msg = bean.toMessage()
                IMDataBase.getInstance(context).saveMessage(msg, true)
            }

            8 -> {                //消息错误的通知
                val hintContentBean = bean.Content?.hintContentBean
                // The failed message ID comes from bean.ID, or from the decoded hint content when
                // ID is empty.
                val msgId = if (TextUtils.isEmpty(bean.ID)) hintContentBean?.decodeContent() else bean.ID
                WCommonUtil.wLog("错误的消息数据：$hintContentBean>>>msgId：$msgId")
                val sMessageMap = socketUtil.sMessageMap
                // Removes the entry for this ID from SocketUtil's sMessageMap.
                sMessageMap.remove(msgId)
                // A partial Message carrying only ID, chat, status, item_type 0 and hint code; the
                // code is -1 when no hint bean exists.
                val message = Message()
                message.message_id = msgId
                message.msg_status = Constants.SEND_MESSAGE_FAILED
                message.chatId = bean.ChatID
                message.item_type = 0
                val code = hintContentBean?.type ?: -1
                message.hint = code
                // Code 10003 flips the status to success, persists and notifies, then re-queries
                // the records for that message ID through the view model.
                if (code == 10003) {        //消息拦截风控点的数据验证
                    message.msg_status = Constants.SEND_MESSAGE_SUCCESS
                    IMDataBase.getInstance(context).updateMessage(message)
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                    msgId?.run {
                        viewModel.queryMessageRecordsFromMsgId(context, bean.ChatID, this)
                    }
                } else if (code == 10009
                    || code == 10010) {//拉离线消息
                    hintContentBean?.run {
                        this.decodeContent()?.also {
                            val jsonObject = JSONObject(it)
                            val serverSeq = jsonObject.optLong("SVE_SEQ")
                            WCommonUtil.wLog("拉离线消息 loadOfflineMessage serverSeq：$serverSeq")
                            if (serverSeq != 0L) {
                                socketUtil.loadOfflineMessage(bean.ChatID, serverSeq)
                            }
                        }
                    }
                } else {
                    IMDataBase.getInstance(context).updateMessage(message)
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                }
            }

            9 -> {           //回执消息
                socketUtil.processingReceipt(bean)
            }

            //工单流程消息通知
            10 -> {
                //{"Content":"dXBkYXRlX2J1dHRvbl9saXN0",...}
                var contentStr = bean.Content?.decodeMsg()?.let {
                    val contentStr = WCommonUtil.toJSONObject(it)?.optString("Content")
                    contentStr?.let { str -> WCommonUtil.fromBase64String(str) }
                }
                WCommonUtil.wLog("通知的-contentStr：$contentStr")
                if (contentStr != null) {
                    //判断是否JsonStr
                    if (WCommonUtil.isJsonStr(contentStr) == true ||
                        contentStr == "update_button_list" || contentStr == "complaint_info_update" ||
                        contentStr == "complaint_lang_change" || contentStr == "flow_complaint_finished"
                    ) {
                        val msg = Message().apply {
                            chatId = bean.ChatID
                            msg_type = bean.Type
                            contentType = bean.Content?.type ?: 3
                            content = contentStr
                        }
                        StarChatUtil.getInstance().notifyReceiveMessageListener(msg)
                    }
                }
            }

            13 -> {      //会话信息：回执后入库
                // The receipt is sent before parsing, so a null or non-JSON content still gets
                // acknowledged before JSONObject throws to msgAnalysis.
                socketUtil.receipt(bean)
                val content = bean.Content?.decodeMsg()
                val jsonObject = JSONObject(content)
                //判断是否结束会话
                val msgType = jsonObject.optString("msg_type", "")
                // A "player_finished" session event raises the flag that tells StarChatUtil a new
                // custom session must be built.
                if ("player_finished" == msgType) {
                    StarChatUtil.getInstance().setNeed_build_new_custom(true)   //提供1个标记
                }
                val msg = Message().apply {
                    item_type = 2
                    msg_type = 13
                    seq = bean.Seq ?: 0L
                    chatId = jsonObject.optString("chat_id", "")
                    sendTime = jsonObject.optLong("time_at", 0)
                    this.content = content
                    owner = MConstant.cusResultBean?.session_id
                    // Without a server ID, a key is hashed from session_id plus a random UUID, so
                    // each such event gets its own row; a null session_id concatenates as "null".
                    message_id = if (TextUtils.isEmpty(bean.ID)) {
                        Util.hashKeyForDisk(MConstant.cusResultBean?.session_id + UUID.randomUUID())
                    } else {
                        bean.ID
                    }
                }
                IMDataBase.getInstance(context).saveMessage(msg, true)
            }

            14 -> {  //私聊消息回执
                // Type 14 is only acknowledged.
                socketUtil.receipt(bean)
            }

            15 -> {
                // Type 15 goes to the receive listener without being saved.
                socketUtil.receipt(bean)
                val msg = bean.toMessage()
                StarChatUtil.getInstance().notifyReceiveMessageListener(msg)
            }

            16 -> {
                //添加ack确认收到消息
                socketUtil.receipt(bean)
                val message = Message()
                // A revoke finds its target by RelationSeq (0 when absent) within the chat and
                // rewrites its type to Revoke_VALUE.
                message.seq = bean.RelationSeq ?: 0
                message.chatId = bean.ChatID
                message.msg_type = MsgConstant.Revoke_VALUE
                IMDataBase.getInstance(context).updateMsgType(message)
                StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
            }

            17 -> {   //将relationSeqs中的消息标记为已读
                //添加ack确认收到消息
                socketUtil.receipt(bean)
                // Each positive seq becomes its own update with read_num 1 and status 7, plus one
                // notification. For example, [5, null, 0, 7] updates seqs 5 and 7 only.
                bean.RelationSeqs?.run {
                    if (this.size > 0) {
                        for (index in 0 until this.size) {
                            this[index]?.run {
                                if (this > 0) {
                                    val msg = Message().apply {
                                        seq = this@run
                                        chatId = bean.ChatID
                                        read_num = 1
                                        msg_status = 7
                                    }
                                    IMDataBase.getInstance(context).updateMsgStatusAndReadNum(msg)
                                    StarChatUtil.getInstance().notifyUpdateMessageStatus(msg)
                                }
                            }
                        }
                    }
                }
            }

            18 -> {
                // Types 18 and 19 are handled alike: acknowledged, converted and saved.
                socketUtil.receipt(bean)
                val msg = bean.toMessage()
                IMDataBase.getInstance(context).saveMessage(msg, true)
            }

            19 -> {
                socketUtil.receipt(bean)
                val msg = bean.toMessage()
                IMDataBase.getInstance(context).saveMessage(msg, true)
            }

            else -> {
            }
        }
    }

    //获取当前的utc时间
    fun getCurrentUtcTime() {
        // The server offset defaults to 0 when no ping has set it; the result is only logged, not
        // returned.
        val timestamp = System.currentTimeMillis() + (MConstant.timeDifference ?: 0L)
        WCommonUtil.wLog("获取到当前时间为：$timestamp")
    }

    //一般的消息（文本，多媒体，邀请评价，系统提示等）入库以及UI刷新
    private fun buildMessage(bean: MsgInfoBean) {
        // Decoded once here, then reused as the session preview text in the default branch.
        val contentStr = bean.Content?.decodeMsg()

        when (bean.Type) {
            7 -> { //需要入库
                val msg = bean.toMessage().apply {
                    msg_status = Constants.SEND_MESSAGE_SUCCESS
                }
                IMDataBase.getInstance(context).saveMessage(msg, true)
            }

            13 -> {//会话信息入库
                try {
                    contentStr?.run {
                        val jsonObject = WCommonUtil.toJSONObject(this)
                        jsonObject?.run {
                            //判断是否结束会话
                            val msgType = this.optString("msg_type", "")
                            if ("player_finished" == msgType) {
                                StarChatUtil.getInstance().setNeed_build_new_custom(true)   //提供1个标记
                            }
                            val msg = Message().apply {
                                msg_status = Constants.SEND_MESSAGE_SUCCESS
                                item_type = 2
                                seq = bean.Seq ?: 0L
                                msg_type = 13
                                chatId = this@run.optString("chat_id", "")
                                sendTime = this@run.optLong("time_at", 0)
                                this@apply.content = contentStr
                                owner = MConstant.cusResultBean?.session_id
                                message_id = if (TextUtils.isEmpty(bean.ID)) {
                                    Util.hashKeyForDisk(MConstant.cusResultBean?.session_id + UUID.randomUUID())
                                } else {
                                    bean.ID
                                }
                            }
                            IMDataBase.getInstance(context).saveMessage(msg, true)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            14 -> {
                //不处理
            }

            else -> {      //入库并更新会话最新消息
                val msg = bean.toMessage().apply {
                    this.msg_status = Constants.SEND_MESSAGE_SUCCESS
                    this.item_type = 1
                    val replySeq = bean.ReplyMsg?.Seq
                    // Reply fields are filled when ReplyMsg is absent or its Seq is not 0. A null
                    // ReplyMsg gives reply_seq from RelationSeq (or 0) and a null reply_msg, while
                    // a ReplyMsg with Seq 0 leaves both unset.
                    if (replySeq == null || replySeq != 0L) {
                        this.reply_seq = bean.RelationSeq ?: 0L
                        this.reply_msg = toReplyMsg(bean.ReplyMsg)
                    }
                }
                // Posting keeps the save ahead of the session preview update, both on mHandler's
                // Looper.
                mHandler.post {
                    IMDataBase.getInstance(context).saveMessage(msg, true)
                    IMDataBase.getInstance(context).updateSessionNewMsg(msg.chatId, contentStr)
                }
            }
        }
    }

    //把收到的消息赋值给引用的消息类
    private fun toReplyMsg(rMsg: MsgInfoBean?): Message? {
        if (rMsg != null) {
            val replyMsgBean = Message().apply {
                this.seq = rMsg.Seq ?: 0L
                // A quoted message with Status 2 is shown as revoked.
                if (null != rMsg.Status && 2 == rMsg.Status!!) {
                    this.msg_type = MsgConstant.Revoke_VALUE
                }
                this.contentType = rMsg.Content?.type ?: 0
                this.content = rMsg.Content?.decodeMsg()
                this.sender = rMsg.Sender
            }
            WCommonUtil.wLog("回复引用的消息:${replyMsgBean.content}")
            return replyMsgBean
        }
        return null
    }


    //启动心跳数据到期定时器
    fun startHeartOutTimer() {
        // Cancelling first guarantees only one countdown runs at a time.
        stopTimer()
        timer = Timer()
        // Runs at once and then every 1000 ms. Starting from 3, the ticks leave 2, 1, then 0 at
        // about 2 s, and on that tick the connection is closed unless a ping reply has set
        // isHeartBack. The check only fires on the tick that reaches exactly 0.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                heartTimeOutTimes--
                if (heartTimeOutTimes == 0 && !isHeartBack) {
                    WCommonUtil.wLogE("心跳连接超时后主动断开并重连！")
                    socketUtil.closeConnect(false)
                }
            }
        }, 0, 1000)
    }


    //停止心跳数据到期定时器
    fun stopTimer() {
        // A cancelled java.util.Timer cannot be rescheduled, so the field is cleared and
        // startHeartOutTimer builds a new one.
        timer?.run {
            cancel()
            timer = null
        }
    }

    //获取心跳数据包
    fun getHeartbeatMsg(): ByteArray {
        return MsgInfoBean().getHeartbeatMsg()
    }

    /**
     * 解析智能插件 CMD 携带的智能交互卡片数据，合并到本地已存消息的 content。
     * 按 message_id（顶层/CMD JSON 内）匹配，未命中时按 interaction_id 查找。
     */
    private fun applyPluginInteractionCmd(
        chatId: String?,
        cmdMsgBean: CmdMsgBean,
        newContent: CMDNewContentBean
    ) {
        // Without card data there is nothing to merge.
        val pluginInteractionCardData = newContent.getPluginInteractionCardData()
        if (pluginInteractionCardData == null) {
            WCommonUtil.wLog("plugin CMD: 无卡片数据")
            return
        }
        // The target ID is the trimmed MessageID. Otherwise the decoded command content is parsed
        // as JSON, trying message_id and then msg_id; a parse failure gives null.
        val pluginMessageId = cmdMsgBean.MessageID?.trim()?.takeIf { it.isNotEmpty() }
            ?: cmdMsgBean.decodeContent()?.takeIf { it.isNotBlank() }?.let { typeStr ->
                try {
                    val json = JSONObject(typeStr)
                    json.optString("message_id").trim().takeIf { id -> id.isNotEmpty() }
                        ?: json.optString("msg_id").trim().takeIf { id -> id.isNotEmpty() }
                } catch (e: Exception) {
                    null
                }
            }
        val db = IMDataBase.getInstance(context)
        // Either the stored message or a new Message; both paths go through the message_id
        // emptiness checks below.
        var message = if (!pluginMessageId.isNullOrEmpty()) {
            db.queryByMessageId(pluginMessageId)
        } else {
            Message()
        }
        if (TextUtils.isEmpty(message.message_id)) {
            val iid = pluginInteractionCardData.interaction_id
            // The interaction_id fallback needs both that ID and chatId to be non-blank.
            if (!iid.isNullOrBlank() && !chatId.isNullOrBlank()) {
                val byInteraction = db.queryPluginInteractionByInteractionId(chatId, iid)
                if (!TextUtils.isEmpty(byInteraction.message_id)) {
                    WCommonUtil.wLog("plugin CMD: 按 interaction_id 命中消息 $iid")
                    message = byInteraction
                }
            }
        }
        if (TextUtils.isEmpty(message.message_id)) {
            WCommonUtil.wLog("plugin CMD: 未找到目标消息 message_id=$pluginMessageId interaction_id=${pluginInteractionCardData.interaction_id}")
            return
        }
        // The cross-chat guard applies only when both chat IDs are present.
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(message.chatId) && chatId != message.chatId) {
            WCommonUtil.wLog("plugin CMD: chatId 不一致 cur=${message.chatId} cmd=$chatId")
            return
        }
        // Merging happens only for type 18 messages with contentType 5 whose parsed content has
        // msg_type 10; anything else returns without writing.
        if (message.msg_type == 18
            && message.contentType == 5
        ) {
            when (message.contentBaseBean?.msg_type) {
                10 -> {
                    val merged = PluginInteractionMessageUtils.mergeCardDataIntoContent(
                        message.content,
                        pluginInteractionCardData
                    )
                    if (merged == null) {
                        WCommonUtil.wLog("plugin CMD: content 合并失败")
                        return
                    }
                    // The merged content is persisted before listeners are told, so they read the
                    // updated row.
                    message.content = merged
                    message.contentBaseBean = null
                    db.updateMsgContent(message)
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message)
                    return
                }
            }
        }
    }
}
