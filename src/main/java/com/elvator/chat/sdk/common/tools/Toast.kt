/*
 * Shows a short toast from any thread.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.elvator.chat.sdk.ChatApplication

/** Shows [msg] on the main thread. */
fun toast(msg: String, context: Context? = ChatApplication.INSTANT) {
    // With no context, for example no application instance, nothing is shown.
    val ctx = context ?: return
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    } else {
        // From other threads, the toast is built and shown on the main looper.
        Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }
}
