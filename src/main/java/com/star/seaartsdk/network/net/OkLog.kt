/*
 * Logs errors under the tag STAR_NET only while the debug flag is set; the top frame of the
 * attached stack trace is this function.
 */
package com.star.seaartsdk.network.net

import android.util.Log
import com.star.seaartsdk.network.tools.NConstant

/**
 * 网络库错误日志,调试模式下打印;needLogDetail 时附带调用栈
 */
fun okLogE(msg: String, needLogDetail: Boolean = false) {
    if (NConstant.isDeBug()) {
        Log.e("STAR_NET", if (needLogDetail) msg + "\n" + Throwable().stackTraceToString() else msg)
    }
}
