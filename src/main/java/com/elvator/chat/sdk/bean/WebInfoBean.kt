package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant

/** A web message: its page, or the options of an automated flow; status 2 when finished. */
data class WebInfoBean(
    val URL: String? = null,
    val webContentBean: WebContentBean? = null,
    var status: Int? = null,
    var loadStatus: Int? = null
) {
    /** The content to store after the options changed. */
    fun getNewWebContentStr(): String? = MConstant.gson.toJson(copy(loadStatus = null))
}

data class WebContentBean(
    val data: List<WebContentDataBean>? = null,
    val allow_repeat: Int? = null
)

data class WebContentDataBean(
    val desc: String? = null,
    var output: MutableList<WebOutputBean>? = null
)

data class WebOutputBean(
    val key: String? = null,
    val text: String? = null,
    var checked: Boolean = false
)
