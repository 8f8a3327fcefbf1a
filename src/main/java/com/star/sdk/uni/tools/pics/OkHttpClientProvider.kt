/*
 * Builds the OkHttpClient used by the picture tools. Because it implements Function0, this object
 * can be passed wherever a function returning an OkHttpClient is expected, and each invoke call
 * builds a new client.
 */
package com.star.sdk.uni.tools.pics

import android.os.Build
import com.star.sdk.net.http.SampleSSLSocketClient
import com.star.sdk.net.tools.NConstant
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 返回OkHttpClient对象
 */
internal object OkHttpClientProvider : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient {
        // Connect, read and write each wait up to five minutes before timing out.
        val builder = OkHttpClient.Builder()
            // 设置连接超时和读取超时时间
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
        // Body-level logging prints full request and response bodies, and is added only when
        // NConstant.isDeBug is set.
        if (NConstant.isDeBug) {
            // 日志拦截器
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        }
        // 初始化证书 ca 访问方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Applies only from Android 7.0 up; the !! throws a NullPointerException if
            // SampleSSLSocketClient returns null for the socket factory or the X509 trust manager.
            builder.sslSocketFactory(
                   SampleSSLSocketClient.getSSLSocketFactory()!!,
                   SampleSSLSocketClient.X509!!
               ).hostnameVerifier(SampleSSLSocketClient.getHostnameVerifier())
        }
        return builder.build()
    }
}
