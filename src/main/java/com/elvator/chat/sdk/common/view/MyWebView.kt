package com.elvator.chat.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The web view of web messages (star_layout_msg_web). */
class MyWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
