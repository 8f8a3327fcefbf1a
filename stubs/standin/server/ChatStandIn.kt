// Stand-in for the customer-service chat's servers (environments 0 and 1 alike): the gateway the
// chat SDK calls (OpenGatewayWorkApi) with its file host, and the chat WebSocket. It keeps the
// sessions, players, messages with their seqs, files, comments, likes and plugin confirmations it
// is sent and answers from them and from the "chat" key of content.json (app keys, app config,
// project config, goods). The service side's part is agentSend.
package standin.server

import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timer
import org.java_websocket.WebSocket
import org.java_websocket.WebSocketImpl
import org.java_websocket.drafts.Draft
import org.java_websocket.exceptions.InvalidDataException
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.handshake.ServerHandshakeBuilder
import org.java_websocket.server.WebSocketServer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps all chat state in process-wide maps and answers two channels from it: HTTP calls routed by
 * StandInServer to gateway, and binary JSON frames on the loopback WebSocket, handled by onFrame.
 * A client first calls common/sdk_init with a listed app key. That issues the token which later
 * gateway calls send in the Token header, and which the WebSocket handshake must carry as the
 * first Sec-WebSocket-Protocol value alongside a matching Business-Key. Message text travels
 * Base64-encoded in Content.MSG. Each new message in a chat takes seq list size + 1, so the first
 * is 1. The switches muteHeartbeat, holdReceipts and failUploads are read as each request or frame
 * arrives.
 */
object ChatStandIn {
    const val GATEWAY_PORT = 30040
    const val SOCKET_PORT = 30041
    const val AGENT = "agent-1"
    private const val SUCCESS = 20000

    class Session(val appKey: String, val deviceId: String) {
        val id = "s-" + UUID.randomUUID()
        val chatId = "c-" + UUID.randomUUID()
        var token = ""
        var user: JSONObject? = null
        var pushToken: String? = null
        var socket: WebSocket? = null
    }

    /** A message of a chat: seq, id, sender, frame type, content type, content, time in seconds. */
    class Msg(val seq: Long, val id: String, val sender: String, val type: Int, val contentType: Int, var content: String, var time: Long) {
        var withdrawn = false
        var readByPlayer = false
    }

    private val chat get() = StandInServer.content.getJSONObject("chat")
    val sessions = ConcurrentHashMap<String, Session>()
    val messages = ConcurrentHashMap<String, MutableList<Msg>>()
    val files = ConcurrentHashMap<String, ByteArray>()
    private val uploadSigns = ConcurrentHashMap<String, String>()
    val comments = ConcurrentHashMap<Int, JSONObject>()
    val likes = ConcurrentHashMap<String, Int>()
    val confirmations = ConcurrentHashMap<String, JSONObject>()

    /** Receipts the client sent: message ids, and "chatId:first-last" for batches. */
    val receipts: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Frames the client sent, in order. */
    val received: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Heartbeats go unanswered while set. */
    @Volatile
    var muteHeartbeat = false

    /** While set, the receipts of the player's messages wait for releaseReceipts. */
    @Volatile
    var holdReceipts = false
    private val heldReceipts = java.util.Collections.synchronizedList(mutableListOf<Pair<WebSocket, JSONObject>>())

    /** So many next file uploads are answered 500. */
    @Volatile
    var failUploads = 0

    fun start() {
        StandInServer.route(GATEWAY_PORT, "/") { gateway(it) }
        val server = Socket()
        server.start()
        server.started.await(10, TimeUnit.SECONDS)
        // Java-WebSocket's selector can lose a write demand made while it finishes a write (it
        // sets OP_READ after another thread asked for OP_WRITE), leaving frames queued; so frames
        // still queued are announced again.
        val flush = timer("chat-standin-flush", true, 50, 50) {
            server.connections.forEach { if ((it as WebSocketImpl).outQueue.isNotEmpty()) server.onWriteDemand(it) }
        }
        StandInServer.onStop {
            flush.cancel()
            server.stop(1000)
        }
    }

    fun sessionOf(chatId: String): Session? = sessions.values.firstOrNull { it.chatId == chatId }

    fun messagesOf(chatId: String): MutableList<Msg> = messages.getOrPut(chatId) { java.util.Collections.synchronizedList(mutableListOf()) }

    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private fun unb64(text: String?) = text?.let { String(Base64.getDecoder().decode(it)) }

    private fun answer(call: Call, code: Int, data: Any? = null, msg: String = if (code == SUCCESS) "success" else "error") =
        call.respond(200, JSONObject().put("code", code).put("msg", msg).put("data", data ?: JSONObject.NULL).toString())

    private fun gateway(call: Call) {
        val path = call.path.trimStart('/')
        if (path.startsWith("files/")) return file(call, path.removePrefix("files/"))
        val appKey = call.header("Xh-App-Key")
        val keys = chat.getJSONArray("app_keys")
        if ((0 until keys.length()).none { keys.getString(it) == appKey }) return answer(call, 10001, msg = "invalid app key")
        val body = call.json()
        if (path == "common/sdk_init") {
            if (body.optString("app_key") != appKey) return answer(call, 10001, msg = "invalid app key")
            val deviceId = body.optString("device_id")
            val session = sessions.values.firstOrNull { it.appKey == appKey && it.deviceId == deviceId } ?: Session(appKey, deviceId)
            sessions.remove(session.token)
            session.token = "t-" + UUID.randomUUID()
            sessions[session.token] = session
            return answer(call, SUCCESS, JSONObject().put("token", session.token).put("auth_token", "a-" + session.token)
                .put("session_id", session.id).put("chat_id", session.chatId).put("app_config", chat.getJSONObject("app_config")))
        }
        val session = sessions[call.header("Token") ?: ""] ?: return answer(call, 401, msg = "invalid token")
        when (path) {
            "customer/app/config" -> answer(call, SUCCESS, chat.getJSONObject("project_config"))
            "customer/identity/bind" -> answer(call, SUCCESS).also { session.user = body }
            "customer/device/token" -> answer(call, SUCCESS).also { session.pushToken = body.getString("token") }
            "customer/public/upload" -> {
                val key = UUID.randomUUID().toString() + "_" + body.optString("file_name")
                val sign = UUID.randomUUID().toString()
                uploadSigns[key] = sign
                val base = "http://" + call.header("Host") + "/files/" + key
                answer(call, SUCCESS, JSONObject().put("upload_url", "$base?sign=$sign").put("url", base))
            }
            "customer/comment" -> when {
                body.optString("comment").length > chat.getInt("comment_max") -> answer(call, 180440, msg = "comment too long")
                comments.containsKey(body.optInt("order_id")) -> answer(call, 180418, msg = "already commented")
                else -> answer(call, SUCCESS).also { comments[body.optInt("order_id")] = body }
            }
            "customer/comment/info" -> comments[body.optInt("order_id")]?.let { c ->
                val tags = c.optJSONArray("comment_list") ?: JSONArray()
                answer(call, SUCCESS, JSONObject().put("star", c.opt("star")).put("game_star", c.opt("game_star"))
                    .put("comment", c.opt("comment")).put("comment_list", JSONArray((0 until tags.length()).map { tags.getJSONObject(it).optString("text") })))
            } ?: answer(call, SUCCESS)
            "customer/flow/like" -> answer(call, SUCCESS).also { likes[body.getString("msg_id")] = body.getInt("type") }
            "customer/flow/like/info" -> answer(call, SUCCESS, JSONObject().put("like_type", likes[body.optString("msg_id")] ?: JSONObject.NULL))
            "customer/get/msg/view" -> {
                val ids = body.optJSONArray("msg_ids") ?: JSONArray()
                answer(call, SUCCESS, JSONObject().put("list", JSONArray((0 until ids.length()).map {
                    JSONObject().put("msg_id", ids.optString(it)).put("status", 1)
                })))
            }
            "customer/datainterface/info" -> answer(call, SUCCESS, JSONObject().put("items", chat.getJSONObject("goods").optJSONArray(body.optInt("type").toString()) ?: JSONArray()))
            "customer/datainterface/card/send" -> {
                val card = JSONObject().put("msg_type", 11).put("data", body.getJSONObject("data").put("isOrderData", body.optInt("type") == 4))
                answer(call, SUCCESS).also {
                    val msg = store(session.chatId, session.id, 18, 5, card.toString())
                    post(session, frame(session, 18, msg.content, 5, msg))
                }
            }
            "customer/plugin/confirm" -> {
                val id = body.optString("interaction_id")
                if (confirmations.containsKey(id)) return answer(call, 10000, msg = "task already finished")
                confirmations[id] = body
                answer(call, SUCCESS)
                val status = if (body.optInt("action") == 3) "canceled" else "confirmed"
                val card = JSONObject().put("data", JSONObject().put("plugin_id", body.opt("plugin_id")).put("interaction_id", id)
                    .put("status", status).put("slots", body.optJSONArray("slots") ?: JSONArray()))
                val cmd = JSONObject().put("Type", 0).put("message_id", body.optString("msg_id"))
                    .put("NewContent", JSONObject().put("Type", 5).put("MSG", b64(card.toString())))
                post(session, frame(session, 4, cmd.toString(), 1))
            }
            else -> answer(call, 404, msg = "no such endpoint")
        }
    }

    private fun file(call: Call, key: String) {
        when (call.method) {
            "PUT" -> when {
                uploadSigns[key] == null || uploadSigns[key] != call.query["sign"] -> call.respond(403, "bad signature")
                failUploads > 0 -> call.respond(500, "try again").also { failUploads-- }
                else -> files[key] = call.body.also { call.respond(200, "") }
            }
            else -> files[key]?.let { call.respond(200, it, "application/octet-stream") } ?: call.respond(404, "no such file")
        }
    }

    private fun store(chatId: String, sender: String, type: Int, contentType: Int, content: String): Msg {
        val list = messagesOf(chatId)
        synchronized(list) {
            return Msg(list.size + 1L, UUID.randomUUID().toString(), sender, type, contentType, content, System.currentTimeMillis() / 1000).also { list.add(it) }
        }
    }

    private fun frame(session: Session, type: Int, content: String?, contentType: Int, msg: Msg? = null) = JSONObject()
        .put("Type", type).put("ChatID", session.chatId).put("ID", msg?.id ?: UUID.randomUUID().toString())
        .put("Sender", msg?.sender ?: AGENT).put("Receiver", session.id).put("SendTime", msg?.time ?: (System.currentTimeMillis() / 1000))
        .put("Seq", msg?.seq ?: JSONObject.NULL)
        .put("Content", JSONObject().put("Type", contentType).put("MSG", content?.let { b64(it) } ?: JSONObject.NULL))

    private fun post(session: Session, frame: JSONObject) {
        session.socket?.takeIf { it.isOpen }?.send(frame.toString().toByteArray())
    }

    /**
     * The service side posts a frame of [type] with [content] into [chatId]; the chat types (2, 3,
     * 7, 13, 18, 19) are stored with the next seq first. [fields] are set on the frame as they are
     * (RelationSeq, RelationSeqs, ID…). Without [push] it is only stored, as if the client had been
     * away. Returns the frame.
     */
    fun agentSend(chatId: String, type: Int, content: String?, contentType: Int = 1, fields: Map<String, Any?> = emptyMap(), push: Boolean = true): JSONObject {
        val session = sessionOf(chatId) ?: error("no session for $chatId")
        val msg = if (type in setOf(2, 3, 7, 13, 18, 19)) store(chatId, AGENT, type, contentType, content ?: "") else null
        if (type == 16) messagesOf(chatId).firstOrNull { it.seq == (fields["RelationSeq"] as Number).toLong() }?.withdrawn = true
        val frame = frame(session, type, content, contentType, msg)
        fields.forEach { (key, value) -> frame.put(key, if (value is List<*>) JSONArray(value) else value) }
        if (push) post(session, frame)
        return frame
    }

    fun releaseReceipts() {
        holdReceipts = false
        synchronized(heldReceipts) { heldReceipts.forEach { (conn, frame) -> conn.send(frame.toString().toByteArray()) }.also { heldReceipts.clear() } }
    }

    private fun receipt(session: Session, id: String, msg: Msg?) = frame(session, 9, JSONObject().put("ID", id)
        .put("Seq", msg?.seq ?: JSONObject.NULL).put("SendTime", msg?.time ?: JSONObject.NULL).toString(), 1)

    private fun hint(session: Session, id: String, code: Int) =
        frame(session, 8, JSONObject().put("Type", code).put("MSG", b64(id)).toString(), 1).put("ID", id)

    private fun onFrame(conn: WebSocket, session: Session, frame: JSONObject) {
        received += frame
        val id = frame.optString("ID")
        val content = frame.optJSONObject("Content")
        val body = unb64(content?.optString("MSG", null))
        val list = messagesOf(session.chatId)
        val answer: JSONObject? = when (frame.optInt("Type")) {
            1 -> if (muteHeartbeat) null else frame(session, 1, null, 1)
                .also { it.getJSONObject("Content").put("TS", System.currentTimeMillis() - (content?.optLong("TS") ?: 0)) }
            2 -> when {
                body.isNullOrBlank() -> hint(session, id, 10002)
                else -> receipt(session, id, synchronized(list) {
                    list.firstOrNull { it.id == id } ?: Msg(list.size + 1L, id, session.id, 2, content?.optInt("Type") ?: 1, body, System.currentTimeMillis() / 1000).also { list.add(it) }
                }).takeUnless { holdReceipts && heldReceipts.add(conn to it) }
            }
            9 -> null.also {
                val r = JSONObject(body ?: "{}")
                receipts += if (r.has("EndSeq")) "${frame.optString("ChatID")}:${r.optLong("Seq")}-${r.optLong("EndSeq")}" else r.optString("ID")
            }
            16 -> {
                val target = list.firstOrNull { it.seq == frame.optLong("RelationSeq") && it.sender == session.id }
                if (target == null || System.currentTimeMillis() / 1000 - target.time > 180) hint(session, id, 10002)
                else receipt(session, id, null).also { target.withdrawn = true }
            }
            17 -> receipt(session, id, null).also {
                val seqs = frame.optJSONArray("RelationSeqs") ?: JSONArray()
                (0 until seqs.length()).forEach { i -> list.firstOrNull { it.seq == seqs.getLong(i) }?.readByPlayer = true }
            }
            4 -> {
                val cmd = JSONObject(body ?: "{}")
                if (cmd.optInt("Type") == 4) {
                    val infos = JSONObject(unb64(cmd.optString("Content")) ?: "{}").getJSONObject("Infos")
                    val from = infos.getJSONObject(session.chatId).optLong("SEQ")
                    list.toList().filter { it.seq > from }.forEach {
                        conn.send(frame(session, 3, it.content, it.contentType, it).toString().toByteArray())
                    }
                }
                null
            }
            else -> null
        }
        answer?.let { conn.send(it.toString().toByteArray()) }
    }

    private class Socket : WebSocketServer(InetSocketAddress(InetAddress.getLoopbackAddress(), SOCKET_PORT)) {
        val started = CountDownLatch(1)

        init {
            isReuseAddr = true
        }

        private fun sessionOf(request: ClientHandshake): Session? =
            sessions[request.getFieldValue("Sec-WebSocket-Protocol").substringBefore(",").trim()]
                ?.takeIf { it.appKey == request.getFieldValue("Business-Key") }

        override fun onWebsocketHandshakeReceivedAsServer(conn: WebSocket, draft: Draft, request: ClientHandshake): ServerHandshakeBuilder {
            sessionOf(request) ?: throw InvalidDataException(CloseFrame.POLICY_VALIDATION, "invalid token or app key")
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request)
        }

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val session = sessionOf(handshake) ?: return conn.close()
            conn.setAttachment(session)
            session.socket = conn
            val last = messagesOf(session.chatId).lastOrNull() ?: return
            // Tells the client how far the chat goes, so it pulls what it lacks.
            val infos = JSONObject().put("Infos", JSONObject().put(session.chatId, JSONObject().put("SEQ", last.seq)))
            val cmd = JSONObject().put("Type", 3).put("Content", b64(infos.toString()))
            conn.send(frame(session, 4, cmd.toString(), 1).toString().toByteArray())
        }

        override fun onMessage(conn: WebSocket, message: String) {
        }

        override fun onMessage(conn: WebSocket, message: ByteBuffer) {
            val session = conn.getAttachment<Session>() ?: return
            onFrame(conn, session, JSONObject(Charsets.UTF_8.decode(message).toString()))
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
            conn.getAttachment<Session>()?.let { if (it.socket === conn) it.socket = null }
        }

        override fun onError(conn: WebSocket?, ex: Exception) {
        }

        override fun onStart() {
            started.countDown()
        }
    }
}
