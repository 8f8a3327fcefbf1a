package com.elvator.chat.sdk.common.tools.downLoad

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elvator.chat.sdk.bean.FileInfo
import com.elvator.chat.sdk.common.tools.WCommonUtil

/** Opens a file message's file: the system fetches and shows its URL. */
object StarDownloadManager {
    fun openFile(context: Context, fileInfo: FileInfo) {
        val url = fileInfo.loadUrl ?: fileInfo.preLoadUrl ?: return
        WCommonUtil.wLog("打开文件：$url")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
