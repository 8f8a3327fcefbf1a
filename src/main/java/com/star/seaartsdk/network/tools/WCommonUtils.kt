/*
 * Adds a String extension that logs the string at debug level under the tag STAR_NET.
 */
package com.star.seaartsdk.network.tools

import android.util.Log

object WCommonUtils {
    /**
     * 调试模式下打印;isForce 为 true 时总是打印
     */
    fun String.wNetLogD(isForce: Boolean = false) {
        if (isForce || NConstant.isDeBug()) {
            Log.d("STAR_NET", this)
        }
    }
}
