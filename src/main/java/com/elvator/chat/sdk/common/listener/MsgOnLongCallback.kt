package com.elvator.chat.sdk.common.listener

import android.view.View
import com.elvator.chat.sdk.entity.Message

/** A long press on a message row. */
fun interface MsgOnLongCallback {
    fun onLongClick(view: View, msg: Message)
}
