package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.common.view.MyWebView

/** What a web message's page asks of the app through its JS bridge. */
interface JsCallback {
    fun jsCallback(webView: MyWebView, key: Int, value: Any, callback: String?)
}
