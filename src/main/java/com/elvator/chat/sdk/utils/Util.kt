package com.elvator.chat.sdk.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest

object Util {
    /** The MD5 of [key] in hex: the ids of messages and frames. */
    fun hashKeyForDisk(key: String): String =
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    /** [duration] seconds as m:ss, or h:mm:ss from an hour up. */
    fun second2Time(duration: Long): String? {
        val h = duration / 3600
        val m = duration % 3600 / 60
        val s = duration % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
