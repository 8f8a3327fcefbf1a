/*
 * Holds shared helpers for logging, base64, JSON checks, time formatting, screen transitions, HTML
 * text and tinting. The socket beans use its base64 pair for their MSG bodies.
 */
package com.elvator.chat.sdk.common.tools

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.star.sdk.network.tools.NConstant
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object WCommonUtil {
    private const val TAG = "STAR_CHAT"

    fun wLog(msg: String) {
        // Debug logs appear only when NConstant reports a debug build.
        if (NConstant.isDeBug()) Log.d(TAG, msg)
    }

    fun String.wLog(isShow: Boolean = false) {
        // isShow forces the line out even in release.
        if (isShow || NConstant.isDeBug()) Log.d(TAG, this)
    }

    fun wLogE(msg: String) {
        // Errors are always logged, whatever the build.
        Log.e(TAG, msg)
    }

    /**
     * Both wLogE functions take one String on the JVM, since the extension receiver becomes a
     * parameter, so this one needs another JVM name.
     */
    @JvmName("wLogEOf")
    fun String.wLogE() {
        Log.e(TAG, this)
    }

    /**
     * NO_WRAP adds no line breaks, so the result sits in one JSON string. Kotlin's toByteArray
     * encodes as UTF-8.
     */
    fun toBase64String(str: String): String = Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)

    fun fromBase64String(str: String): String? = try {
        // Malformed base64 yields null instead of throwing.
        String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * Decoding reads from the buffer's position to its limit and moves the position there.
     */
    fun toStringWithString(buffer: ByteBuffer): String = StandardCharsets.UTF_8.decode(buffer).toString()

    fun toJSONObject(str: String?): JSONObject? = try {
        str?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Only JSON objects count as JSON here; a JSON array text gives false.
     */
    fun isJsonStr(str: String): Boolean? = toJSONObject(str) != null

    /** [time] in seconds. */
    fun formatTime(time: Long): CharSequence? =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time * 1000))

    fun startActivityAnimation(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
        // The transition override must directly follow startActivity to apply to this switch.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
    }

    fun finishTransition(activity: Activity) {
        activity.finish()
        // Called right after finish, so the leaving animation replaces the default.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right)
    }

    fun TextView.htmlToString(html: String?, textLink: Boolean = false) {
        // Null HTML shows as empty text.
        text = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
        // The movement method makes the HTML's links tappable.
        if (textLink) movementMethod = LinkMovementMethod.getInstance()
    }

    fun ImageView.setTintColor(@ColorRes color: Int) {
        // Resolves the color resource for the theme of the view's context.
        imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
    }
}
