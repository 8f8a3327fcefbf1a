/*
 * Holds integer result codes as compile-time constants for other code to compare against; the
 * comments give their meanings.
 */
package com.star.sdk.network.net

internal object NetWorkStatusCode {
    //插件任务重复提交
    const val PLUGIN_TASK_ALREADY_FINISHED: Int = 10000

    const val REDIRECT_NOT_FOUND_PAGE: Int = 100001

    //错误
    const val SERVICE_ERROR: Int = 1000003

    //成功
    const val SUCCESS: Int = 20000

    //失败
    const val ERROR: Int = 500

    //未登录
    const val UN_LOGIN = 401

    //网络异常
    const val NETWORK_ERROR = 30001
}
