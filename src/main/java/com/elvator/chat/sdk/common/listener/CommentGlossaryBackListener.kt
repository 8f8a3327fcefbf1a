package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.bean.CommentGlossaryBean

/** The comment tags after the player picked or dropped one. */
interface CommentGlossaryBackListener {
    fun callBack(list: MutableList<CommentGlossaryBean>?)
}
