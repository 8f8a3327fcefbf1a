/*
 * Handles the OkHttp result of an upload that has no message. Failures retry with a fresh callback
 * carrying one fewer retry, and there is no cancel check.
 */
package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/** The end of one attempt of a plain upload: back(HTTP code, url) when done, back(-1, null) after the last retry. */
class StartUploadPublicCallback(
    private val callback: PublicCallback?,
    private val retryNum: Int,
    private val request: Request
) : Callback {

    override fun onFailure(call: Call, e: IOException) = retry(call, e.toString())

    override fun onResponse(call: Call, response: Response) {
        // -1 marks any non-2xx response, which leads to a retry.
        val code = response.use { if (it.isSuccessful) it.code else -1 }
        // On success the data passed back is the request's URL, not the response body.
        if (code == -1) retry(call, "HTTP ${response.code}") else callback?.back(code, request.url.toString())
    }

    private fun retry(call: Call, reason: String) {
        "上传失败 ${request.url} 剩余重试:$retryNum $reason".wLogE()
        if (retryNum > 0) {
            // A Call runs only once, so it is cloned. Starting from retryNum 1, this allows two
            // attempts.
            call.clone().enqueue(StartUploadPublicCallback(callback, retryNum - 1, request))
        } else {
            callback?.back(-1, null)
        }
    }
}
