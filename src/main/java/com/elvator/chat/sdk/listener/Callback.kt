package com.elvator.chat.sdk.listener

import com.elvator.chat.sdk.entity.Message

/** Handed on with a camera or gallery pick to its result listener: gets each message made from the pick. */
fun interface Callback {
    fun back(msg: Message)
}
