/*
 * A callback with one method, which receives a URL string.
 */
package com.star.seaartsdk.network.listener

/**
 * 备注:多线路监听,请求成功的线路被设为首选线路时回调
 **/
interface MultilineMonitoringListener {
    fun onMultilineMonitoringBack(url: String)
}
