package com.elvator.chat.sdk.socket

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.SMsgContentBean
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean
import com.elvator.chat.sdk.common.listener.ConnectListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.Util
import java.net.URI
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import org.java_websocket.handshake.ServerHandshake

/**
 * The chat socket: connects with the gateway's token, keeps the connection alive with the
 * heartbeat, sends messages and tracks them until the server's receipt (sMessageMap), as it does
 * withdraw (withdrawMsgMap) and read (readMsgMap) frames, acknowledges received messages and pulls
 * offline ones. SocketHelp handles what arrives.
 */
class SocketUtil private constructor(private val context: Context) : SocketClientListener {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SocketUtil? = null

        @JvmStatic
        fun getInstance(context: Context): SocketUtil = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: SocketUtil(context.applicationContext).also { instance = it }
        }

        private const val RECONNECT_DELAY = 3000L
        private const val BATCH_RECEIPT_DELAY = 500L
    }

    // Built on the thread that connects (a Looper thread), as SocketHelp's Handler needs.
    private var socketHelp: SocketHelp? = null
    private var client: StarWebSocketClient? = null
    private var uuid: String? = null
    private var token: String? = null
    private val timer = Timer("star-chat-socket", true)
    private var heartbeat: TimerTask? = null
    private var batchReceiptTask: TimerTask? = null

    /** Seqs of offline messages to acknowledge, by chat: the first and the last. */
    private val batchSeqs = mutableMapOf<String?, LongArray>()

    var mConnectListener: ConnectListener = object : ConnectListener {
        override fun connectStatus(status: Int, msg: String?) {
            WCommonUtil.wLog("连接状态：$status $msg")
        }
    }

    /** Set when the connection was closed for good (onDestroy, forced offline): no reconnecting. */
    @Volatile
    var isCompletelyOffSocket = false

    @Volatile
    var isConnected = false
        private set

    val sMessageMap: MutableMap<String?, Message> = Collections.synchronizedMap(HashMap())
    val withdrawMsgMap: MutableMap<String?, Message> = Collections.synchronizedMap(HashMap())
    val readMsgMap: MutableMap<String, UnreadReceiveMsgBean> = Collections.synchronizedMap(HashMap())

    @Synchronized
    fun connect(token: String) {
        if (socketHelp == null) socketHelp = SocketHelp(context, this)
        this.token = token
        isCompletelyOffSocket = false
        release()
        val id = UUID.randomUUID().toString()
        uuid = id
        client = StarWebSocketClient.getSocketClient(URI(MConstant.socketUrl), id, token, this)
    }

    /** Closes the connection; [isCompletely] keeps it closed, else it connects again. */
    fun closeConnect(isCompletely: Boolean) {
        WCommonUtil.wLog("关闭连接 isCompletely:$isCompletely")
        if (isCompletely) isCompletelyOffSocket = true
        release()
        mConnectListener.connectStatus(2, null)
        if (!isCompletely) reconnect()
    }

    @Synchronized
    private fun release() {
        heartbeat?.cancel()
        heartbeat = null
        socketHelp?.stopTimer()
        isConnected = false
        uuid = null
        client?.onDestroy()
        client = null
    }

    private fun reconnect() {
        later(RECONNECT_DELAY) {
            val t = token
            if (!isCompletelyOffSocket && client == null && t != null) connect(t)
        }
    }

    override fun onOpen(handshake: ServerHandshake, uuid: String) {
        if (uuid != this.uuid) return
        isConnected = true
        mConnectListener.connectStatus(1, null)
        heartbeat = task { sendHeartbeat() }.also { timer.schedule(it, 0, MsgConstant.HEART_BEAT_RATE.toLong()) }
    }

    override fun onMessage(buffer: ByteBuffer, uuid: String) {
        if (uuid == this.uuid) socketHelp?.msgAnalysis(buffer)
    }

    override fun onError(ex: Exception, uuid: String) {
        WCommonUtil.wLogE("Socket异常：$ex")
    }

    override fun onClose(code: Int, reason: String, remote: Boolean, uuid: String) {
        if (uuid != this.uuid) return
        WCommonUtil.wLog("Socket关闭：$code $reason")
        release()
        mConnectListener.connectStatus(2, reason)
        if (!isCompletelyOffSocket) reconnect()
    }

    private fun task(action: () -> Unit) = object : TimerTask() {
        override fun run() = try {
            action()
        } catch (e: Exception) {
            WCommonUtil.wLogE("Socket任务异常：$e")
        }
    }

    private fun later(delay: Long, action: () -> Unit) = task(action).also { timer.schedule(it, delay) }

    private fun sendHeartbeat() {
        val help = socketHelp ?: return
        help.isHeartBack = false
        help.heartTimeOutTimes = 3
        if (send(help.getHeartbeatMsg())) help.startHeartOutTimer()
    }

    private fun send(data: ByteArray): Boolean = try {
        val c = client?.client
        if (isConnected && c != null) {
            c.send(data)
            true
        } else {
            false
        }
    } catch (e: Exception) {
        WCommonUtil.wLogE("发送失败：$e")
        false
    }

    /** Fills what a message to send needs and has not got: its id, sender, chat and times. */
    fun prepareMsg(msg: Message) {
        val session = MConstant.cusResultBean
        if (msg.sender == null) msg.sender = session?.session_id
        if (msg.chatId == null) msg.chatId = session?.chat_id
        if (msg.owner == null) msg.owner = session?.session_id
        if (TextUtils.isEmpty(msg.message_id)) msg.message_id = Util.hashKeyForDisk(msg.sender + UUID.randomUUID())
        if (msg.msg_type == 0) msg.msg_type = MsgConstant.SText_VALUE
        if (msg.contentType == 0) msg.contentType = MsgConstant.ContentTypeText_VALUE
        val now = MConstant.currentUtcTime / 1000
        if (msg.createTime == 0L) msg.createTime = now
        msg.sendTime = now
    }

    /** Sends a chat message: stored as sending, then sent or failed by the server's answer. */
    fun sendMsg(msg: Message, source: Int = 0) {
        prepareMsg(msg)
        WCommonUtil.wLog("发送消息(来源$source)：${msg.message_id}")
        msg.msg_status = Constants.SEND_MESSAGE_LOADING
        IMDataBase.getInstance(context).saveMessage(msg, false)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(msg)
        sendMessage(msg, MsgConstant.SEND_MESSAGE_TIMEOUT, MsgInfoBean().getCommonMsg(msg))
    }

    /**
     * Sends [data] for [msg]. With a [timeout] (seconds) the message waits in sMessageMap for its
     * receipt and fails without one; with 0 the caller's map (withdraw, read) waits for it.
     */
    fun sendMessage(msg: Message, timeout: Int, data: ByteArray) {
        if (timeout > 0) {
            sMessageMap[msg.message_id] = msg
            later(timeout * 1000L) {
                if (sMessageMap[msg.message_id] === msg) setMsgFailed(msg)
            }
        }
        if (!send(data)) {
            if (timeout > 0) setMsgFailed(msg) else withdrawMsgMap.remove(msg.message_id)
        }
    }

    fun setMsgFailed(msg: Message) {
        sMessageMap.remove(msg.message_id)
        msg.msg_status = Constants.SEND_MESSAGE_FAILED
        IMDataBase.getInstance(context).updateMessage(msg)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(msg)
    }

    /** Acknowledges a received frame. */
    fun receipt(bean: MsgInfoBean) {
        send(bean.getReceiptMsg())
    }

    /**
     * Acknowledges offline messages of [chatId] together: the seqs gather until none came for a
     * moment, or at once with [flushNow].
     */
    fun batchReceipt(chatId: String?, seq: Long, flushNow: Boolean) {
        synchronized(batchSeqs) {
            val range = batchSeqs.getOrPut(chatId) { longArrayOf(seq, seq) }
            range[0] = minOf(range[0], seq)
            range[1] = maxOf(range[1], seq)
            batchReceiptTask?.cancel()
            batchReceiptTask = if (flushNow) null else later(BATCH_RECEIPT_DELAY) { flushBatchReceipt() }
        }
        if (flushNow) flushBatchReceipt()
    }

    private fun flushBatchReceipt() {
        val ranges = synchronized(batchSeqs) { batchSeqs.toMap().also { batchSeqs.clear() } }
        ranges.forEach { (chatId, range) ->
            send(MsgInfoBean().getReceiptMsg(chatId, MConstant.cusResultBean?.session_id, range[0], range[1]))
        }
    }

    /** The server's receipt for a frame this side sent: a message, a withdraw or a read report. */
    fun processingReceipt(bean: MsgInfoBean) {
        val receipt = bean.getReceiptMsgBean() ?: return
        val db = IMDataBase.getInstance(context)
        sMessageMap.remove(receipt.ID)?.let {
            it.seq = receipt.Seq ?: it.seq
            it.msg_status = Constants.SEND_MESSAGE_SUCCESS
            db.updateMsgSeqAndStatus(it.chatId, it.message_id, it.seq, it.msg_status)
            StarChatUtil.getInstance().notifyUpdateMessageStatus(it)
        }
        withdrawMsgMap.remove(receipt.ID)?.let {
            it.msg_type = MsgConstant.Revoke_VALUE
            db.updateMsgType(it)
            StarChatUtil.getInstance().notifyUpdateMessageStatus(it)
        }
        receipt.ID?.let { readMsgMap.remove(it) }?.let { read ->
            db.updateMsgRead(bean.ChatID ?: read.messages?.firstOrNull()?.chatId, read.relationSeqs ?: emptyList())
            read.messages?.forEach {
                it.is_read = 1
                StarChatUtil.getInstance().notifyUpdateMessageStatus(it)
            }
        }
    }

    /** Asks the server for the messages of [chatId] after the stored ones, up to [serverSeq]. */
    fun loadOfflineMessage(chatId: String?, serverSeq: Long) {
        val localSeq = IMDataBase.getInstance(context).queryMaxSeq(chatId)
        WCommonUtil.wLog("拉离线消息 chatId:$chatId local:$localSeq server:$serverSeq")
        if (serverSeq <= localSeq) return
        val infos = MConstant.gson.toJson(mapOf("Infos" to mapOf(chatId to mapOf("SEQ" to localSeq))))
        val sender = MConstant.cusResultBean?.session_id
        send(MsgInfoBean(
            Type = MsgConstant.CMD_VALUE,
            ChatID = chatId,
            Sender = sender,
            ID = Util.hashKeyForDisk(sender + UUID.randomUUID()),
            Content = SMsgContentBean(1).initCmd(MsgConstant.CLI_SyncOffline, infos)
        ).let { MConstant.gson.toJson(it).toByteArray() })
    }
}
