package com.elvator.chat.sdk.control

import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.entity.Message

/** Taps on the parts of a message's rich content: an image or video opens the preview, a long press the row's actions. */
class RichTextClickListener(
    private val msg: Message,
    private val control: ChatControl,
    private val richView: StarRichTextView,
    private val allMsg: List<Message>
) {
    fun onImgClick(bean: ImgListBean) =
        control.preViewImg(allMsg, allMsg.indexOf(msg).coerceAtLeast(0), bean.imgPath, msg.message_id, bean)

    fun onLongClick() = control.msgOnLongListener?.onLongClick(richView, msg)
}
