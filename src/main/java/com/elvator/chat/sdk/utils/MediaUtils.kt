/*
 * Moves a media message through a local save, a gateway call for an upload target, the file upload
 * and the socket send. UploadManager tracks each message by message_id: it is set in progress
 * before the gateway call, set to failed on any failure and removed on success. The caller's
 * callback hears the result after the database and the upload state are updated.
 */
package com.elvator.chat.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.OkUploaderFile
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.common.tools.upload.UploadState
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel
import java.io.File

/**
 * Sends an image or video message: asks the gateway where to upload the file, uploads it with
 * OkUploaderFile, then sends the message with the file's URL as its content.
 */
class MediaUtils private constructor(private val context: Context) {

    /**
     * Created on first use. Its coroutines run on the main thread, so the upload-target callback
     * below runs there too.
     */
    private val viewModel by lazy { ChatViewModel() }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MediaUtils? = null

        @JvmStatic
        fun getInstance(context: Context): MediaUtils = synchronized(this) {
            // Reuses the cached instance only if it was built for the same application context,
            // and otherwise replaces it. The companion's lock keeps two threads from building two
            // instances.
            instance?.takeIf { it.context === context.applicationContext }
                ?: MediaUtils(context.applicationContext).also { instance = it }
        }
    }

    fun startUpload(msg: Message, callback: UploadCallback?, isVideo: Boolean) {
        val path = if (isVideo) msg.video_path else msg.image_path
        val socketUtil = SocketUtil.getInstance(context)
        socketUtil.prepareMsg(msg)
        // The message is stored and announced as loading before any network call, so the chat can
        // show it during the upload.
        msg.contentType = 2
        msg.msg_status = Constants.SEND_MESSAGE_LOADING
        IMDataBase.getInstance(context).saveMessage(msg, false)
        StarChatUtil.getInstance().notifyUpdateMessageStatus(msg)
        UploadManager.setState(msg.message_id, UploadState.InProgress(0, null))
        // Only the file's last path segment goes to the gateway, so /sdcard/a.jpg becomes a.jpg; a
        // missing path gives an empty name.
        val name = if (TextUtils.isEmpty(path)) "" else File(path!!).name
        viewModel.upLoadAwsUrl(name, isVideo) { url ->
            val uploadUrl = url?.upload_url
            // A failed request, a non-success answer or a missing upload_url all end the send
            // here.
            if (uploadUrl == null) {
                UploadManager.setState(msg.message_id, UploadState.Failed(null))
                socketUtil.setMsgFailed(msg)
                callback?.uploadBack(msg, false)
                return@upLoadAwsUrl
            }
            OkUploaderFile.uploadFile(uploadUrl, path, msg, isVideo, object : UploadCallback {
                override fun uploadBack(msg: Message, isSuccess: Boolean) {
                    if (isSuccess) {
                        UploadManager.removeState(msg.message_id)
                        if (isVideo) {
                            msg.video_url = url.url
                            // On success the content becomes a tag holding the public URL, and the
                            // stored content is updated before the socket send.
                            msg.content = "<video src=\"${url.url}\" duration=\"${msg.duration}\">"
                        } else {
                            msg.image_url = url.url
                            msg.content = "<img src=\"${url.url}\" width=\"${msg.imageWidth}\" height=\"${msg.imageHeight}\">"
                        }
                        IMDataBase.getInstance(context).updateMsgContent(msg)
                        socketUtil.sendMsg(msg)
                    } else {
                        UploadManager.setState(msg.message_id, UploadState.Failed(null))
                    }
                    callback?.uploadBack(msg, isSuccess)
                }
            })
        }
    }
}
