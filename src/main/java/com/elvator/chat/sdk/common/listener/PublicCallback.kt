package com.elvator.chat.sdk.common.listener

/** The end of a request: code -1 when it failed. */
interface PublicCallback {
    fun back(code: Int, data: Any?)
}
