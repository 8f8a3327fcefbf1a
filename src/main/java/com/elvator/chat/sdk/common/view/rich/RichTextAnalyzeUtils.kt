package com.elvator.chat.sdk.common.view.rich

import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.utils.Util

/**
 * Splits rich message content into its parts: text (imgType 2, the text being HTML), images (0),
 * videos (1) and files (3). Tags: <text txt="…">, <img src width height [emoji-name]>,
 * <video src poster duration>, <file src name>; other markup stays in the text.
 */
object RichTextAnalyzeUtils {
    private val TAG = Regex("</?(text|img|video|file)\\b([^>]*)>")

    private fun attr(attrs: String, name: String) = Regex("\\b$name=\"(.*?)\"").find(attrs)?.groupValues?.get(1)

    fun extractContent(content: String?, msgId: String?): MutableList<ImgListBean>? {
        if (content.isNullOrEmpty()) return null
        val list = mutableListOf<ImgListBean>()
        val text = StringBuilder()
        fun flush() {
            if (text.isNotBlank()) list.add(ImgListBean(imgType = 2, msgId = msgId, text = text.toString()))
            text.clear()
        }
        var last = 0
        TAG.findAll(content).forEach { tag ->
            text.append(content, last, tag.range.first)
            last = tag.range.last + 1
            if (tag.value.startsWith("</")) return@forEach
            val attrs = tag.groupValues[2]
            val emoji = attr(attrs, "emoji-name")
            when {
                tag.groupValues[1] == "text" -> text.append(attr(attrs, "txt") ?: "")
                emoji != null -> text.append("[$emoji]")
                else -> {
                    flush()
                    list.add(when (tag.groupValues[1]) {
                        "img" -> ImgListBean(imgPath = attr(attrs, "src"), imgType = 0, msgId = msgId,
                            imgWidth = attr(attrs, "width")?.toIntOrNull() ?: 0, imgHeight = attr(attrs, "height")?.toIntOrNull() ?: 0)
                        "video" -> ImgListBean(imgPath = attr(attrs, "poster"), videoPath = attr(attrs, "src"), imgType = 1, msgId = msgId,
                            duration = attr(attrs, "duration")?.toLongOrNull()?.let { Util.second2Time(it) })
                        else -> ImgListBean(imgPath = attr(attrs, "src"), imgType = 3, msgId = msgId, text = attr(attrs, "name"))
                    })
                }
            }
        }
        text.append(content, last, content.length)
        flush()
        return list
    }

    /**
     * The size to show a [type] item of [imgWidth]×[imgHeight] in, at most [screenWidth] wide and
     * [screenHeight] high, keeping its shape; an unknown size gets a square of half the width.
     */
    fun getImgWidthAndHeight(type: Int, imgWidth: Float, imgHeight: Float, screenWidth: Float, screenHeight: Float): Array<Float> {
        if (imgWidth <= 0f || imgHeight <= 0f) return arrayOf(screenWidth / 2, screenWidth / 2)
        val scale = minOf(1f, screenWidth / imgWidth, screenHeight / imgHeight)
        return arrayOf(imgWidth * scale, imgHeight * scale)
    }
}
