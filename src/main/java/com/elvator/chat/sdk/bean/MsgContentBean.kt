package com.elvator.chat.sdk.bean

/** The content of service messages: form, order and evaluate cards, work orders, comments. */
data class MsgContentBean(
    val type: String? = null,
    val msg_type: String? = null,
    val title: String? = null,
    val url: String? = null,
    val jump_url: String? = null,
    var star: Int? = null,
    var game_star: Int? = null,
    val order_id: Int? = null,
    val comment_list: List<String>? = null,
    var commentContent: String? = null,
    var commentGlossaryConfigList: MutableList<CommentGlossaryBean>? = null
)
