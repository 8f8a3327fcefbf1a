// Stand-in for AppsFlyer's deep-link types (com.appsflyer.deeplink): the link, the lookup result and its listener.
package com.appsflyer.deeplink

class DeepLink(val link: String, val deepLinkValue: String?) {
    override fun toString() = "DeepLink(link=$link, deepLinkValue=$deepLinkValue)"
}

class DeepLinkResult(val status: Status, val deepLink: DeepLink?) {
    enum class Status { FOUND, NOT_FOUND, ERROR }
}

fun interface DeepLinkListener {
    fun onDeepLinking(result: DeepLinkResult)
}
