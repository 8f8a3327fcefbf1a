package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.bean.CommentGlossaryBean

/** The comment tags as the player picked them. */
interface CommentGlossaryBackListener {
    fun callBack(list: MutableList<CommentGlossaryBean>?)
}
