package com.elvator.chat.sdk.control

import androidx.appcompat.app.AppCompatActivity
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.MediaUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.star.sdk.picselection.PictureSelectionListener

/**
 * Turns what the camera took into messages: each photo or video is uploaded and sent (MediaUtils),
 * and handed to [cb] for the screen. [msg] gives the chat; a video over [maxVideoSize] (the
 * config's max_media_size, in KB; 0 no limit) is refused.
 */
class CameraResultListener(
    private val activity: AppCompatActivity,
    private val maxVideoSize: Int,
    private val control: ChatControl,
    private val msg: Message,
    private val cb: Callback
) : PictureSelectionListener {

    override fun onResult(result: ArrayList<LocalMedia>) {
        result.forEach { media ->
            val isVideo = PictureMimeType.isHasVideo(media.mimeType)
            if (isVideo && maxVideoSize > 0 && media.size > maxVideoSize * 1024L) {
                toast(activity.getString(R.string.star_fileTooLarge), activity)
                return@forEach
            }
            val path = media.availablePath.takeUnless { it.startsWith("content:") } ?: media.realPath
            val item = Message().apply {
                chatId = msg.chatId
                presetSeq = msg.presetSeq
                if (isVideo) {
                    video_path = path
                    videoThumbWidth = media.width
                    videoThumbHeight = media.height
                    duration = media.duration / 1000
                } else {
                    image_path = path
                    imageWidth = media.width
                    imageHeight = media.height
                }
            }
            MediaUtils.getInstance(control.context).startUpload(item, null, isVideo)
            cb.back(item)
        }
    }
}
