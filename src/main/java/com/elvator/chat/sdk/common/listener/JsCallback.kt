package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.common.view.MyWebView

/** A call of a web message's page into the app: [key] names what it asks, [callback] the JS function to answer. */
interface JsCallback {
    fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?)
}
