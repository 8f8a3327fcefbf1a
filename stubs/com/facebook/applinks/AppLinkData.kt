// Stand-in for the Facebook SDK's AppLinkData: the install's deferred app link, none unless one was
// set (deferredAppLink, the Facebook server's part), handed to the handler on a background thread.
package com.facebook.applinks

import android.content.Context
import android.net.Uri
import kotlin.concurrent.thread

class AppLinkData(val targetUri: Uri?, val ref: String?) {
    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic
        @Volatile
        var deferredAppLink: AppLinkData? = null

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            val appLink = deferredAppLink
            thread { completionHandler.onDeferredAppLinkDataFetched(appLink) }
        }
    }
}
