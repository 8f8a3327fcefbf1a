/*
 * Logging and package-info helpers. The debug and error log wrappers use fixed tags, and wLogE can
 * also show a Toast on the application held by StarSdkAppProxy. The readers fetch a string
 * meta-data value from the application's manifest entry, or a Base64 SHA digest of the first
 * signing signature. Both readers log and return null when the lookup fails, instead of throwing.
 */
package com.star.sdk.uni.tools

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.star.sdk.uni.StarSdkAppProxy

import java.security.MessageDigest

object WCommonUtil {

    @Synchronized
    fun String.wLogD(tag: String = "STAR_LOG_D",isShow : Boolean = true) {
        if(isShow){
            Log.d(tag, this)
        }
    }

    fun wLogD(msg: String, immediatelyPrint: Boolean = false, isForce: Boolean = false) {
        msg.wLogD()
    }

    /**
     * showToast 为 true 时同时弹出提示
     */
    fun wLogE(msg: String, showToast: Boolean = false) {
        Log.e("STAR_LOG_E", msg)
        if (showToast) {
            // When StarSdkAppProxy.application is null, the error is still logged but no Toast is
            // shown.
            StarSdkAppProxy.application?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * 获取AndroidManifest.xml，Application meta-data配置的值
     */
    fun readMetaDataFromApplication(context: Context, meta_key : String): String? {
        var value : String? = null
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            // bundle is null when the application declares no meta-data, and getString gives null
            // for an absent key; either case logs a hint and returns null.
            value = bundle?.getString(meta_key)
            if(TextUtils.isEmpty(value)){
                "请在AndroidManifest.xml配置${meta_key}，详情请参考接入文档".wLogD()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package name is only printed, and the method returns null.
            e.printStackTrace()
        }
        return value
    }

    /**
     * 获取HashKey
     */
    fun getHashKey(context: Context): String? {
        var sign: String? = null
        try {
            val info = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            if (signatures.isNotEmpty()) {
                val signature = signatures[0]
                // In Java, the name "SHA" selects SHA-1, which yields a 20-byte digest.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT wraps lines and ends with a newline, so the 20 digest bytes
                // become 28 characters followed by '\n'.
                sign = String(Base64.encode(md.digest(), Base64.DEFAULT))
                "获取到HashKey就是秘钥散列：${sign}".wLogD()
            }
        } catch (e: Exception) {
            "获取到HashKey异常：${e}".wLogD()
        }
        // Stays null when there are no signatures or when any exception was caught above.
        return sign
    }

}
