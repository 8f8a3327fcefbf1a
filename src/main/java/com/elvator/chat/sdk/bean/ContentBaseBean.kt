package com.elvator.chat.sdk.bean

/** A structured message (content type 5): its kind and its data. */
data class ContentBaseBean<T>(
    val msg_type: Int? = null,
    var data: T? = null
)
