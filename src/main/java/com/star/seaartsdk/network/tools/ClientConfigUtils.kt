/*
 * Reads a JSON asset into a ClientConfigBean with Gson and passes the result to the callback once,
 * on the calling thread.
 */
package com.star.seaartsdk.network.tools

import android.content.Context
import com.google.gson.Gson
import com.star.seaartsdk.network.beans.ClientConfigBean
import com.star.seaartsdk.network.net.okLogE

/**
 * 备注:读取 assets 中的 client 配置文件
 **/
object ClientConfigUtils {
    /**
     * 读取失败时回调 null
     */
    fun initConfig(context: Context, configFileName: String, callback: (ClientConfigBean?) -> Unit) {
        // A missing asset or malformed JSON is logged and gives null; Gson also returns null for
        // an empty file.
        val bean = try {
            context.assets.open(configFileName).bufferedReader().use {
                Gson().fromJson(it, ClientConfigBean::class.java)
            }
        } catch (e: Exception) {
            okLogE("读取配置文件${configFileName}失败：$e")
            null
        }
        callback(bean)
    }
}
