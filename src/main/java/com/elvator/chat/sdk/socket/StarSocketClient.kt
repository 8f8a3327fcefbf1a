/*
 * Connects a WebSocket to the given URI. Every event handler here is empty, so opens, text or
 * binary frames, errors and closes do nothing unless a subclass overrides them.
 */
package com.elvator.chat.sdk.socket

import java.net.URI
import java.nio.ByteBuffer
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/** The chat socket's WebSocket client; StarWebSocketClient overrides its events. */
open class StarSocketClient(uri: URI) : WebSocketClient(uri) {
    override fun onOpen(handshakedata: ServerHandshake) {
    }

    override fun onMessage(message: String) {
    }

    override fun onMessage(bytes: ByteBuffer) {
    }

    override fun onError(ex: Exception) {
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
    }
}
