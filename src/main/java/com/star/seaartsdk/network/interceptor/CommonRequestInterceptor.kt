/*
 * Adds fixed client headers, an optional SDK version header and token headers to each outgoing
 * request, then adds a signature header before passing the request on. The signature covers the
 * headers built so far plus either the body text or the encoded query, so it is added last. Any
 * failure is logged and rethrown as an IOException.
 */
package com.star.seaartsdk.network.interceptor

import android.text.TextUtils
import com.star.seaartsdk.network.beans.NetConfigBean
import com.star.seaartsdk.network.http.SignUtil
import com.star.seaartsdk.network.http.TraceIDGenerator
import com.star.seaartsdk.network.net.okLogE
import com.star.seaartsdk.network.tools.NConstant
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

internal class CommonRequestInterceptor(private val netConfigBean: NetConfigBean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            val traceID = TraceIDGenerator.generateTraceID()

            val builder = request.newBuilder().apply {
                addHeader("Sign-Version", "3.0.1")
                addHeader("Xh-Source", netConfigBean.source)
                addHeader("Xh-Os", "android")
                addHeader("Key", netConfigBean.signKey)
                addHeader("Request-Id", traceID!!)
                netConfigBean.sdkVersion?.let {
                    addHeader("Xh-Sdk-Version", it)
                }
                //Token
                if (!TextUtils.isEmpty(NConstant.TOKEN) && TextUtils.isEmpty(request.header("Token"))) {
                    addHeader("Token", NConstant.TOKEN)
                }
                //authToken
                if (!TextUtils.isEmpty(NConstant.AUTH_TOKEN)) {
                    addHeader("Xh-Auth-Token", NConstant.AUTH_TOKEN)
                }
            }

            // Built only to get the merged header set for signing; the same builder is reused so
            // Sign is added on top of those headers.
            val newRequest = builder.build()
            //签名
            getSignStr(request, newRequest.headers)?.let {
                builder.addHeader("Sign", it)
            }
            return chain.proceed(builder.build())
        }catch (t:Throwable){
            okLogE("CommonRequestInterceptor>>拦截器异常：$t")
            if (t is IOException){
                throw t
            }else{
                throw IOException(t)
            }
        }
    }

    private fun getSignStr(request: Request, headers: Headers): String? {
        // Non-GET requests sign the body text; GET signs the encoded query, which is null when the
        // URL has no query.
        val content: String? = if (request.method != "GET") {
            bodyToString(request)
        } else {
            request.url.encodedQuery
        }
        return SignUtil.getSignStr(netConfigBean, content, headers)
    }

    private fun bodyToString(request: Request): String? {
        return try {
            // Copies the body into an in-memory buffer; a null body gives an empty string and a
            // write failure gives null.
            val buffer = Buffer()
            request.body?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            okLogE("获取body参数异常：${e.message}", needLogDetail = true)
            null
        }
    }
}
