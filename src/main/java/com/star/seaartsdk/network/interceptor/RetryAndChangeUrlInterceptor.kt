/*
 * Sends each request on a base-URL line and, while responses are not successful, switches the URL
 * to the next line until one succeeds or every line has been tried. Socket timeouts take a
 * separate recursive path across the remaining lines. A line that answers successfully is moved to
 * the front of netConfigBean.baseUrls, stored as baseUrl and reported to the listener. Each
 * attempt arms a 20-second main-thread timer that cancels the whole call if the attempt has not
 * finished.
 */
package com.star.seaartsdk.network.interceptor

import android.os.Handler
import android.os.Looper
import com.star.seaartsdk.network.beans.NetConfigBean
import com.star.seaartsdk.network.listener.MultilineMonitoringListener
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class RetryAndChangeUrlInterceptor(private val netConfigBean: NetConfigBean,private val listener: MultilineMonitoringListener? = null) : Interceptor {
    private val delayMillis = 20000L// 设置超时时间
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the array present at construction. setFirstLine assigns a new array to
     * netConfigBean.baseUrls, so this order stays fixed.
     */
    private val allBaseUrl = netConfigBean.baseUrls
    private val maxRetry: Int

    init {
        // Gives one attempt per line; with 3 lines that is the first request plus at most 2
        // switches.
        maxRetry = allBaseUrl.size
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        logE("tags:${request.tag()}")
        val tag: Any? = request.tag()

        var response: Response? = null
        var exception: Exception? = null
        // Rewrites a URL on any later line to allBaseUrl[0], the first line in construction order;
        // for example, a request on allBaseUrl[2] is sent to allBaseUrl[0].
        var url = getFirstLine(request.url.toString())
        var tryCount = 0
        try {
            response = doRequest(chain, request, url)
            // Requests whose tag contains tagDisablingRouteSwitchover return the first response as
            // is, with no switching.
            if (tag != null && tag.toString().contains("tagDisablingRouteSwitchover")) return response
            logE("拦截器当前请求：url:${url}\nisSuccessful:${response}")

        } catch (e: Exception) {
            exception = e
        }

        if (exception == null) {
            // 请求重试
            while (tryCount < maxRetry-1) {
                try {
                    // 是否成功取决于onResponse返回的结果
                    if (response != null && response.isSuccessful) break
                    // OkHttp makes no new request on the call while the failed response is open.
                    response?.close()
                    tryCount++
                    // 切换服务器地址
                    url = switchServer(url, (tryCount - 1) % allBaseUrl.size,
                            tryCount % allBaseUrl.size)
                    logE(">>>拦截器-切换地址：url:${url}")
                    request = request.newBuilder().url(url).build()
                    response = doRequest(chain, request, url)
                    logE("$tryCount>>>拦截器-进入循环：response:${response}")
                } catch (e: Exception) {
                    exception = e
                    break
                }
            }
        }
        val call = chain.call()
        val isSocketTimeoutException = exception is SocketTimeoutException
        logE("是否是网络超时主动取消请求（${call.isCanceled()}）isSocketTimeoutException(${isSocketTimeoutException})拦截器异常：${exception}")
        // A timeout with lines still left continues in timeoutRetry on the next line instead of
        // failing.
        if (isSocketTimeoutException) {
            if (tryCount < maxRetry - 1) {
                return timeoutRetry(chain, request, tryCount + 1, url, exception!!)
            }
        }

        if (exception != null) {
            throw if (exception is IOException) exception else IOException(exception)
        }

        // Not null here, because with no exception the first doRequest returned a response.
        return response!!
    }

    private fun timeoutRetry(chain: Interceptor.Chain, request: Request, tryCount: Int, lastUrl: String,exception: Exception): Response {
        var newUrl = lastUrl
        try {
            // 是否成功取决于onResponse返回的结果
            if (tryCount >= maxRetry) throw if (exception is IOException) exception else IOException(exception)

            // Starts from the chain's original request, so only the URL changes between attempts.
            val req = chain.request()
            logE("超时重试 拦截器当前请求：lastUrl:${lastUrl}》》》tryCount：$tryCount")

            // 切换服务器地址
            newUrl = switchServer(lastUrl, (tryCount - 1) % allBaseUrl.size,
                    tryCount % allBaseUrl.size)
            logE(">>> 超时重试拦截器-切换地址：newUrl:${newUrl}")
            val newRequest = req.newBuilder().url(newUrl).build()
            val newResponse = doRequest(chain, newRequest, newUrl)
            logE("$tryCount>>> 超时重试 拦截器-进入循环：response:${newResponse}")
            return newResponse
        } catch (e: Exception) {
            val call = chain.call()
            logE("超时重试(${call.isCanceled()})--$tryCount>${maxRetry}>拦截器异常：${e}")
            if (e is SocketTimeoutException) {
                // Only another timeout recurses, and each level raises tryCount, so the depth is
                // bounded by maxRetry.
                if ((tryCount + 1) < maxRetry) {
                    return timeoutRetry(chain, request, tryCount + 1, newUrl, e)
                }
            }
            throw if (e is IOException) e else IOException(e)

        }
    }

    @Throws(IOException::class)
    private fun doRequest(chain: Interceptor.Chain, request: Request, requestUrl: String): Response {
        // 用于取消
        val runnable = Runnable {
            logE("取消网络请求")
            chain.call().cancel()
        }
        // The cancel timer covers a single attempt; both the success path and the failure path
        // remove it.
        mainHandler.postDelayed(runnable, delayMillis)
        try {
            val host = request.url.host
            val newRequest = request.newBuilder().apply {
                addHeader("Accelerate-Host",host)
            }.build()
            val response = chain.proceed(newRequest)
            // Only a successful response promotes its line.
            if (maxRetry > 0 && response.isSuccessful) {
                // 将请求成功的线路设为首选线路
                setFirstLine(requestUrl)
            }
            //关闭定时器
            mainHandler.removeCallbacks(runnable)
            return response
        } catch (e: Throwable) {
            //关闭定时器
            mainHandler.removeCallbacks(runnable)
            throw if (e is IOException) e else IOException(e)
        }
    }

    private fun setFirstLine(requestUrl: String) {
        val firstLineIndex = allBaseUrl.indexOfFirst { requestUrl.startsWith(it) }
        // Index 0 is already first and -1 means no line matched; in both cases the order is left
        // alone.
        if (firstLineIndex > 0) {
            val newFirstUrl = allBaseUrl[firstLineIndex]
            netConfigBean.baseUrl = newFirstUrl
            //将当前成功的线路排到第一个
            netConfigBean.baseUrls = (arrayOf(newFirstUrl) +
                    allBaseUrl.slice(firstLineIndex + 1 until maxRetry)+
                    allBaseUrl.slice(0 until firstLineIndex)
                    )
            listener?.onMultilineMonitoringBack(newFirstUrl)
        }
    }

    private fun getFirstLine(requestUrl: String): String {
        //判断当前请求是第一条则不处理
        val firstLineIndex = allBaseUrl.indexOfFirst { requestUrl.startsWith(it) }
        if (firstLineIndex < 1) return requestUrl
        //替换成第一条线路的地址
        val firstBaseUrl = allBaseUrl[0]
        return requestUrl.replace(allBaseUrl[firstLineIndex], firstBaseUrl)
    }

    private fun switchServer(url: String, oldIndex: Int, newIndex: Int): String {
        // Indices past the last line leave the URL unchanged.
        return if (newIndex >= maxRetry || oldIndex >= maxRetry) url else url.replace(allBaseUrl[oldIndex], allBaseUrl[newIndex])
    }
    private fun logE(msg:String){
    }
}
