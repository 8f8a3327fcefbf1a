/*
 * Handles the OkHttp result of a message's file upload. Each failure starts a fresh callback with
 * one fewer retry, until retries run out or the upload is cancelled.
 */
package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * The end of one attempt to upload a message's file: a failed attempt is made again while
 * [retryNum] lasts, then the message is marked failed.
 */
class StartUploadCallback(
    private val msg: Message,
    private val retryNum: Int,
    private val callback: UploadCallback?,
    private val request: Request
) : Callback {

    override fun onFailure(call: Call, e: IOException) = retry(call, e.toString())

    override fun onResponse(call: Call, response: Response) {
        // `use` closes the body. The status code stays readable afterwards for the retry message.
        val ok = response.use { it.isSuccessful }
        if (!ok) return retry(call, "HTTP ${response.code}")
        // A cancelled upload reports nothing, even on success.
        if (!UploadManager.isCancelled(msg.message_id)) callback?.uploadBack(msg, true)
    }

    private fun retry(call: Call, reason: String) {
        "上传失败 ${request.url} 剩余重试:$retryNum $reason".wLogE()
        // Once cancelled, no retry is made and no failure is reported.
        if (UploadManager.isCancelled(msg.message_id)) return
        if (retryNum > 0) {
            // An OkHttp Call runs only once, so it is cloned. Starting from retryNum 2, this
            // allows three attempts in all.
            call.clone().enqueue(StartUploadCallback(msg, retryNum - 1, callback, request))
        } else {
            // The message is marked failed before the callback hears of it.
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
            callback?.uploadBack(msg, false)
        }
    }
}
