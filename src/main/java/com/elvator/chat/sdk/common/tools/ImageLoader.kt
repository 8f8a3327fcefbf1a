package com.elvator.chat.sdk.common.tools

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL
import kotlin.concurrent.thread

/** Shows the image at [url] (a local path, or http fetched off the main thread); the view keeps its placeholder until then. */
fun ImageView.loadImage(url: String?) {
    tag = url
    if (url.isNullOrEmpty()) return
    if (!url.startsWith("http")) return setImageBitmap(BitmapFactory.decodeFile(url))
    thread {
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        post { if (tag == url && bitmap != null) setImageBitmap(bitmap) }
    }
}
