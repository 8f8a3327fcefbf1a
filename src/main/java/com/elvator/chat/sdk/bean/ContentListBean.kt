package com.elvator.chat.sdk.bean

/** A list message: a title, its items (shown limit at a time) or its tabs. */
data class ContentListBean(
    val title: String? = null,
    val item_list: List<ContentListItemBean?>? = null,
    val limit: Int? = null,
    val type: Int? = null,
    val table_list: MutableList<MsgTabItemBean>? = null,
    var checkedTabIndex: Int? = null
)

data class ContentListItemBean(
    val text: String? = null,
    val url: String? = null
)

data class MsgTabItemBean(
    val title: String? = null,
    val items: List<ContentListItemBean?>? = null
)
