package com.elvator.chat.sdk.socket

import java.nio.ByteBuffer
import org.java_websocket.handshake.ServerHandshake

/** The events of one socket connection, told apart by its uuid. */
interface SocketClientListener {
    fun onOpen(handshake: ServerHandshake, uuid: String)

    fun onMessage(buffer: ByteBuffer, uuid: String)

    fun onError(ex: Exception, uuid: String)

    fun onClose(code: Int, reason: String, remote: Boolean, uuid: String)
}
