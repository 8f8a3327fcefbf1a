package com.elvator.chat.sdk.listener

import com.elvator.chat.sdk.entity.Message

/** A message made from a picked photo or video, on its way. */
fun interface Callback {
    fun back(msg: Message)
}
