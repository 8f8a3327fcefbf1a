/*
 * Carries network settings; reading cBaseUrl overwrites baseUrl with baseUrls[0] whenever that
 * array is non-empty.
 */
package com.star.seaartsdk.network.beans

/**
 * 备注:网络配置参数
 **/
data class NetConfigBean(
    val publicKey: String,
    val signKey: String,
    var baseUrls: Array<String>,
    var baseUrl: String = "",
    var sdkVersion: String? = null,
    var source: String = "StarSdk"
) {
    // 有线路时将baseUrl设为第一条线路
    val cBaseUrl: String
        get() {
            if (baseUrls.isNotEmpty()) {
                baseUrl = baseUrls[0]
            }
            return baseUrl
        }

    init {
        // Reads the getter once so that baseUrl matches the first line from construction on.
        cBaseUrl
    }
}
