/*
 * Opens a URL in the SDK's own web screen. `start` puts the URL and title into the intent, and
 * `onCreate` reads them back to fill the title bar and load the page.
 */
package com.elvator.chat.sdk.common.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.view.MyWebView

/** A web page of the SDK (forms, work orders, evaluations): its title and the page at its URL. */
class PublicWebActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, url: String?, title: String?) {
            // NEW_TASK lets callers pass a non-activity context, such as the application context
            // that JumpUtils uses.
            context.startActivity(
                Intent(context, PublicWebActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.star_act_web)
        // A missing title extra leaves the title blank.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<android.view.View>(R.id.img_back).setOnClickListener { finish() }
        val web = findViewById<MyWebView>(R.id.webView_msg)
        web.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to the browser.
        web.webViewClient = WebViewClient()
        // With no URL the page stays empty.
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }
}
