package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.entity.Message

/** The end of a message's file upload. */
interface UploadCallback {
    fun uploadBack(msg: Message, isSuccess: Boolean)
}
