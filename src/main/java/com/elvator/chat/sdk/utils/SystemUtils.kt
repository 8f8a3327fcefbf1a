package com.elvator.chat.sdk.utils

import android.content.Context
import java.util.UUID

object SystemUtils {
    fun getAppName(context: Context?): String? =
        context?.applicationInfo?.loadLabel(context.packageManager)?.toString()

    fun getVersion(context: Context?): String? = try {
        context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
    } catch (e: Exception) {
        null
    }

    /** An id made once for this install, so the gateway finds the player's session again. */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("star_chat", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }
}
