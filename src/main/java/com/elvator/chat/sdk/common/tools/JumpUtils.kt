package com.elvator.chat.sdk.common.tools

import android.content.Intent
import android.net.Uri
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.page.PublicWebActivity

/** Opens a link: type 0 in the system's browser, any other in the SDK's web page. */
object JumpUtils {
    fun jump(type: Int, url: String?) {
        val context = ChatApplication.INSTANT ?: return
        if (url.isNullOrEmpty()) return
        if (type != 0) return PublicWebActivity.start(context, url, null)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
