package com.star.seaartsdk.network.tools

/**
 * 备注:网络库的全局参数
 **/
object NConstant {
    /** Sent as the Token header by CommonRequestInterceptor. */
    var TOKEN: String = ""

    /** Sent as the Xh-Auth-Token header by CommonRequestInterceptor. */
    var AUTH_TOKEN: String = ""

    /** The chat gateway's Xh-App-Key. */
    var APP_KEY: String = ""

    private var deBug = false

    fun setDeBug(isDeBug: Boolean) {
        deBug = isDeBug
    }

    fun isDeBug(): Boolean = deBug
}
