package com.elvator.chat.sdk.bean

import com.google.gson.annotations.SerializedName
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.socket.MsgConstant

/**
 * The Content of a socket frame: its type, the body in base64 (MSG) and, on ping replies, the
 * server's clock minus the client's clock in ms (TS).
 */
data class SMsgContentBean(
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("MSG") var msg: String? = null,
    @SerializedName("TS") var ts: Long? = null
) {
    /** The command of a CMD frame (Type 4). */
    val cmdMsg: CmdMsgBean? get() = parse(CmdMsgBean::class.java)

    /** The hint of an error frame (Type 8): its code and base64 content. */
    val hintContentBean: HintContentBean? get() = parse(HintContentBean::class.java)

    fun decodeMsg(): String? = msg?.let { WCommonUtil.fromBase64String(it) }

    /** The heartbeat carries the client's clock, so the reply can tell the difference. */
    fun initBreatheMsg(): SMsgContentBean {
        ts = System.currentTimeMillis()
        return this
    }

    fun initDeletedUnread(): SMsgContentBean = initCmd(MsgConstant.CLI_CleanUnreadPoint, null)

    fun initMsg(content: String?): SMsgContentBean {
        msg = WCommonUtil.toBase64String(content ?: "")
        return this
    }

    fun initReceiptMsg(id: String?, seq: Long?): SMsgContentBean =
        initMsg(MConstant.gson.toJson(ReceiptContentMsgBean(ID = id, Seq = seq)))

    fun initReceiptMsg(seq: Long?, endSeq: Long): SMsgContentBean =
        initMsg(MConstant.gson.toJson(ReceiptContentMsgBean(Seq = seq, EndSeq = endSeq)))

    /** A command to the server, [content] base64-encoded inside it. */
    fun initCmd(cmdType: Int, content: String?): SMsgContentBean =
        initMsg(MConstant.gson.toJson(CmdMsgBean(Type = cmdType, Content = content?.let { WCommonUtil.toBase64String(it) })))

    private fun <T> parse(type: Class<T>): T? = try {
        decodeMsg()?.let { MConstant.gson.fromJson(it, type) }
    } catch (e: Exception) {
        null
    }
}

/** The code of an error frame and its base64 content. */
data class HintContentBean(
    @SerializedName("Type") val type: Int? = null,
    @SerializedName("MSG") val msg: String? = null
) {
    fun decodeContent(): String? = msg?.let { WCommonUtil.fromBase64String(it) }
}

/** The body of a receipt: the message it confirms, its seq, or a seq range. */
data class ReceiptContentMsgBean(
    val ID: String? = null,
    val Seq: Long? = null,
    val EndSeq: Long? = null,
    val SendTime: Long? = null
)
