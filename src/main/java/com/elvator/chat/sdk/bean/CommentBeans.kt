package com.elvator.chat.sdk.bean

/** A comment tag; isCheck when the player picked it. */
data class CommentGlossaryBean(
    val text: String? = null,
    var isCheck: Boolean = false
)

data class CommentGlossaryConfigBean(
    val comment_config: MutableList<CommentGlossaryBean>? = null
)

/** A service comment: the order, the text, the game and service stars and the picked tags. */
data class CommentRequestBean(
    val order_id: Int? = null,
    val comment: String? = null,
    val game_star: Int? = null,
    val star: Int? = null,
    val comment_list: List<CommentGlossaryBean>? = null
)
