package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.entity.Message

/** A read receipt waiting for the server's confirmation: the seqs it reports and their messages. */
data class UnreadReceiveMsgBean(
    val relationSeqs: MutableList<Long>? = null,
    val messages: MutableList<Message>? = null
)
