/*
 * Parses a file message's content tag into display fields: from pulls each attribute with a regex
 * and keeps src as preLoadUrl, and as loadUrl only if it starts with http.
 */
package com.elvator.chat.sdk.bean

/** A file message, read from its content tag: <file src="…" name="…" size="…">. */
data class FileInfo(
    var loadUrl: String? = null,
    val preLoadUrl: String? = null,
    val fileName: String? = null,
    val fileIcon: Int = android.R.drawable.ic_menu_save,
    val showInfo: CharSequence? = null
) {
    companion object {
        @JvmStatic
        fun from(content: String?): FileInfo {
            fun attr(name: String) = content?.let { Regex("$name=\"(.*?)\"").find(it)?.groupValues?.get(1) }
            val src = attr("src")
            val size = attr("size")?.toLongOrNull()
            // A size of 1572864 gives 1.5 MB and 2048 gives 2.0 KB; a missing or unparsable size
            // gives no info.
            return FileInfo(
                loadUrl = src?.takeIf { it.startsWith("http") },
                preLoadUrl = src,
                fileName = attr("name"),
                showInfo = size?.let { if (it >= 1024 * 1024) "%.1f MB".format(it / 1048576f) else "%.1f KB".format(it / 1024f) }
            )
        }
    }
}
