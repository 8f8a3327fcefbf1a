/*
 * Each call builds a new OkHttp client and Retrofit instance from one NetConfigBean. Both
 * interceptors get the same bean, and only the retry interceptor gets the optional listener.
 */
package com.star.seaartsdk.network.net

import com.star.seaartsdk.network.beans.NetConfigBean
import com.star.seaartsdk.network.interceptor.CommonRequestInterceptor
import com.star.seaartsdk.network.interceptor.RetryAndChangeUrlInterceptor
import com.star.seaartsdk.network.listener.MultilineMonitoringListener
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 备注:按网络配置创建 Retrofit(公共请求头与签名、多线路切换)
 **/
object ApiClient {
    fun initRetrofit(netConfigBean: NetConfigBean, listener: MultilineMonitoringListener? = null): Retrofit {
        // OkHttp runs application interceptors in the order they are added, so
        // CommonRequestInterceptor sees each call before RetryAndChangeUrlInterceptor does. Each
        // timeout is 15 seconds.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(CommonRequestInterceptor(netConfigBean))
            .addInterceptor(RetryAndChangeUrlInterceptor(netConfigBean, listener))
            .build()
        // Retrofit rejects a base URL whose path does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(netConfigBean.cBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
