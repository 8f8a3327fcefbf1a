package com.elvator.chat.sdk.common.listener

/** The socket's state: 0 forced offline (msg from the server), 1 connected, 2 disconnected. */
interface ConnectListener {
    fun connectStatus(status: Int, msg: String?)
}
