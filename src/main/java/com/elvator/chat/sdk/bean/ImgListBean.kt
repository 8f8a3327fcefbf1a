package com.elvator.chat.sdk.bean

/** One image or video of a message, as the preview lists it (imgType 0 image, 1 video). */
data class ImgListBean(
    val imgPath: String? = null,
    val videoPath: String? = null,
    val imgType: Int = 0,
    val msgId: String? = null,
    val senderName: String? = null,
    val sendTime: Long = 0,
    val headUrl: String? = null,
    val thumPath: String? = null,
    val imgWidth: Int = 0,
    val imgHeight: Int = 0,
    val duration: String? = null,
    /** The text of a text part of rich content (RichTextAnalyzeUtils). */
    val text: String? = null
)
