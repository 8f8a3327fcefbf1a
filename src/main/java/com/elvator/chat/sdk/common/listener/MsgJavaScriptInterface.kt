package com.elvator.chat.sdk.common.listener

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.MyWebView
import com.elvator.chat.sdk.entity.Message

/**
 * The "android" object a web message's page sees. Calls come on a WebView thread and are handed
 * to the main thread.
 */
class MsgJavaScriptInterface(
    private val activity: NewChatActivity,
    private val web: MyWebView,
    private val pb: ProgressBar,
    private val cb: JsCallback,
    private val item: Message
) {
    /** A tapped image of the page, shown large. */
    @JavascriptInterface
    fun viewLargerPicture(src: String?, messageId: String?) {
        val image = ImgListBean(imgPath = src, msgId = messageId ?: item.message_id)
        web.post { NPreViewActivity.start(activity, 0, MConstant.gson.toJson(listOf(image))) }
    }

    /** The page is ready: the loading bar goes. */
    @JavascriptInterface
    fun loadFinish() {
        pb.post { pb.visibility = View.GONE }
    }

    /** The page asks the app for [key]; the answer goes to its JS function [callback]. */
    @JavascriptInterface
    fun jsCallAndroid(key: Int, value: String?, callback: String?) {
        web.post { cb.jsCallback(web, key, value ?: "", callback) }
    }
}
