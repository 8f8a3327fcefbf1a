/*
 * Wraps one WebSocket connection for the chat SDK. Building it creates a StarSocketClient
 * subclass, sets the handshake headers and starts connecting on a GlobalScope coroutine. Open,
 * binary message, error and close callbacks go to a SocketClientListener together with this
 * connection's uuid, while text frames are not passed on. onDestroy closes the socket and clears
 * both references, after which later callbacks reach no listener.
 */
package com.elvator.chat.sdk.socket

import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil

import java.net.URI
import java.nio.ByteBuffer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.java_websocket.WebSocket
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

class StarWebSocketClient(
    private val uri: URI,
    private val uuid: String,
    private val token: String,
    private var listener: SocketClientListener?
) {

    /**
     * This is null after onDestroy, so callers must null-check it before use.
     */
    var client: StarSocketClient? = null

    init {
        initWebSocketClient()
    }

    /**
     * The headers are added before connect is launched, because they are sent only in the opening
     * handshake.
     */
    private fun initWebSocketClient() {
        client = object : StarSocketClient(uri) {
            override fun onOpen(handshakes: ServerHandshake) {
                super.onOpen(handshakes)
                // Passing the uuid lets one listener serve several connections and tell which one
                // fired.
                listener?.onOpen(handshakes, uuid)
            }

            // Text frames stop here; only binary frames reach the listener.
            override fun onMessage(msg: String) {
                super.onMessage(msg)
            }

            override fun onMessage(buffer: ByteBuffer) {
                super.onMessage(buffer)
                listener?.onMessage(buffer, uuid)
            }

            override fun onError(ex: Exception) {
                super.onError(ex)
                listener?.onError(ex, uuid)
            }

            override fun onClose(code: Int, reason: String, remote: Boolean) {
                super.onClose(code, reason, remote)
                listener?.onClose(code, reason, remote, uuid)
            }

            override fun onWebsocketPing(conn: WebSocket, f: Framedata) {
                super.onWebsocketPing(conn, f)
            }

            override fun onWebsocketPong(conn: WebSocket, f: Framedata) {
                super.onWebsocketPong(conn, f)
            }
        }
        WCommonUtil.wLog("准备链接Socket--uuid:$uuid")
        client?.addHeader("Xh-Os", "android")
        client?.addHeader("Xh-Source", "customer")
        client?.addHeader("Xh-Sdk-Version", Constants.SDK_Version)
        // The token is sent in the subprotocol header as "token,json", not in an authorization
        // header.
        client?.addHeader("Sec-Websocket-Protocol", token + "," + "json")
        client?.addHeader("Business-Key", MConstant.APP_KEY)
        client?.addHeader("Xh-Client-Key", uuid)
        client?.addHeader("Upgrade", "websocket")
        client?.addHeader("Connection", "upgrade")
        // connectionLostTimeout is the library's interval for its ping-based lost-connection
        // check; here it is 10 * 1000 = 10000.
        client?.connectionLostTimeout = 10 * 1000
        // connect is launched on GlobalScope, so the constructor returns before the attempt
        // starts, and onDestroy does not cancel this coroutine.
        client?.let { socketClient ->
            GlobalScope.launch {
                socketClient.connect()
            }
        }
    }

    companion object {
        @Synchronized
        fun getSocketClient(
            uri: URI,
            uuid: String,
            token: String,
            listener: SocketClientListener?
        ): StarWebSocketClient {
            return StarWebSocketClient(uri, uuid, token, listener)
        }
    }

    /**
     * Calling this again does nothing, because client is already null. The listener is cleared so
     * that late callbacks from the closing socket are dropped.
     */
    fun onDestroy() {
        client?.close()
        client = null
        listener = null
    }
}
