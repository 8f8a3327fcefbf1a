/*
 * Uploads a local image or video file to a given URL as an HTTP PUT through one shared OkHttp
 * client, in two forms. The form tied to a chat Message marks that message failed through
 * SocketUtil when the path is empty or the file is missing. The other form reports the same
 * failures to a PublicCallback with code -1. Both set the body type to video/mp4 or image/jpeg
 * from isVideo and enqueue the call asynchronously. They hand the built request and a retry count
 * of 5 to a callback object that receives the response.
 */
package com.elvator.chat.sdk.common.tools

import android.text.TextUtils

import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

object OkUploaderFile {

    //最大重试次数
    private const val maxRetryNum = 5

    //创建OkHttpClient对象
    private val okHttpClient by lazy {
        // Built once on first access, because Kotlin's default lazy is synchronized, so every
        // upload shares this client; each connect, read and write limit is 5 minutes.
        val builder = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)

        // Logging is attached only when NConstant.isDeBug() returns true, so release builds send
        // requests with no interceptor.
        if (NConstant.isDeBug()) {
            // HttpLoggingInterceptor： debug 请求日志监听
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // Level.BODY logs request and response headers and bodies for every upload made
            // through this client.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(httpLoggingInterceptor)
        }

        builder.build()
    }

    // 视频类型的MediaType
    private val videoMediaType by lazy {
        "video/mp4".toMediaType()
    }

    // 图片类型的MediaType
    private val imgMediaType by lazy {
        "image/jpeg".toMediaType()
    }

    /**
     * 上传文件 上传消息用的
     */
    fun uploadFile(url: String?, path: String?, msg: Message, isVideo: Boolean, callback: UploadCallback?) {

        // TextUtils.isEmpty treats null and "" alike, so either one ends the upload here; on this
        // path the message is marked failed and the callback is never called.
        if (TextUtils.isEmpty(path)) {
            "文件路径不能为空".wLogE()
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
            return
        }

        // The empty check above has already returned for a null path, so this !! cannot throw.
        val file = File(path!!)
        // A path to a file that does not exist fails the message the same way as an empty path.
        if (!file.exists()) {
            "此文件不存在 path:$path".wLogE()
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
            return
        }

        // 创建RequestBody，用于封装构建RequestBody
        val requestBody = RequestBody.create(if (isVideo) videoMediaType else imgMediaType, file)

        // 创建一个请求对象
        val request = Request.Builder()
        // Starts with the full count of maxRetryNum (5); StartUploadCallback receives the message,
        // that count, the callback and the built request, so it has everything the call was made
        // from.
        startUpload(request.url(url!!).put(requestBody).build(), msg, maxRetryNum, callback)

    }

    /**
     * 开始上传文件
     */
    private fun startUpload(request: Request, msg: Message, retryNum: Int = 0, callback: UploadCallback?) {

        //创建一个Call
        val call = okHttpClient.newCall(request)

        //执行请求
        call.enqueue(StartUploadCallback(msg, retryNum, callback,request))

    }

/*****************************************************************************************************
 * 下面不是上传消息用的
 */

    /**
     * 上传文件
     */
    fun uploadFile(url: String?, path: String?, isVideo: Boolean, callback: PublicCallback?) {
        // Only url is checked for emptiness here; a failure reports code -1 with null data to the
        // callback, if one is given.
        if (TextUtils.isEmpty(url)) {
            callback?.back(-1, null)
            return
        }

        val file = File(path!!)
        // A missing file gives the same -1 and null as an empty url, so the caller cannot tell the
        // two apart by the code.
        if (!file.exists()) {
            callback?.back(-1, null)
            return
        }

        // 创建RequestBody，用于封装构建RequestBody
        val requestBody = RequestBody.create(if (isVideo) videoMediaType else imgMediaType, file)

        // 创建一个请求对象
        val request = Request.Builder()
        // Builds the same PUT request as the message form but enqueues it through
        // StartUploadPublicCallback, with a count of 5.
        startUpload(request.url(url!!).put(requestBody).build(), maxRetryNum, callback)
    }


    /**
     * 开始上传文件
     */
    private fun startUpload(request: Request, retryNum: Int = 0, callback: PublicCallback?) {

        //创建一个Call
        val call = okHttpClient.newCall(request)

        //执行请求
        call.enqueue(StartUploadPublicCallback(callback, retryNum, request))
    }

}
