package com.elvator.chat.sdk.control

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.listener.MsgOnLongCallback
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.downLoad.StarDownloadManager
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.common.tools.upload.UploadState
import com.elvator.chat.sdk.common.view.rich.RichTextAnalyzeUtils
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.Util

class ChatControl(private val context: Context) {
    var dWidth = 0f
    var dHeight = 0f
    private var isLandscape: Boolean? = null //是否横屏

    fun formattingContent(message: Message): Message {
        val formatContent = message.replyFormatContent
        // A non-empty cached result is returned as is. An empty result counts as not cached, so it
        // is rebuilt on every call.
        if (!TextUtils.isEmpty(formatContent)) {
            return message
        }
        val content = message.content
        //提取<text>标签
        val textRegex = "<text(.*?)>(?=<img|<file|<div|<p|<a|<video|\$)".toRegex()
        val txtContentArr = content?.replace(textRegex, "$1")
        if (txtContentArr.isNullOrEmpty()) {
            message.replyFormatContent = ""
            return message
        }
        val builder = StringBuilder()
        val n = txtContentArr.length
        var i = 0
        val tagsToFind = listOf("<a", "<file", "<text", "<img", "<video")
        // Every branch moves i forward by at least one, so the loop always ends. An unclosed tag
        // emits only its '<' and rescans the rest as plain text.
        while (i < n) {
            val nextTagStart = txtContentArr.indexOf('<', i)
            if (nextTagStart == -1) {
                builder.append(txtContentArr.substring(i))
                break
            }
            if (nextTagStart > i) {
                builder.append(txtContentArr.substring(i, nextTagStart))
            }
            // 从 nextTagStart 开始尝试匹配所有已知标签
            var hasKnownTag = false
            for (tag in tagsToFind){
                // This is a prefix match, so "<abbr" counts as "<a" and "<textarea" counts as
                // "<text". A '<' that matches none of these is kept as literal text.
                if (txtContentArr.startsWith(tag, nextTagStart)) {
                    hasKnownTag = true
                    i = nextTagStart // 将指针移到标签的 '<' 位置，准备解析
                    break
                }
            }
            if (!hasKnownTag) {
                builder.append('<') // 不是已知标签，视为普通文本的一部分
                i = nextTagStart + 1
                continue
            }

            // 解析 <text> 标签
            if (txtContentArr.startsWith("<text", i)) {
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    val fullTag = txtContentArr.substring(i, endTagIndex + 1)
                    val match = "txt=\"(.*?)\"".toRegex().find(fullTag)
                    // A <text> tag without a txt attribute contributes nothing.
                    builder.append(match?.groupValues?.get(1) ?: "")
                    i = endTagIndex + 1
                } else {
                    // 未闭合的 text 标签，直接追加字符并移动
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <a> 标签: 提取完整标签和内容
            if (txtContentArr.startsWith("<a", i)) {
                // Anchors are kept verbatim, including markup and inner text, up to the first
                // "</a>". Every other tag is replaced by text or a label.
                val endTagIndex = txtContentArr.indexOf("</a>", i)
                if (endTagIndex != -1) {
                    val endIapos = endTagIndex + "</a>".length
                    val fullATag = txtContentArr.substring(i, endIapos)
                    builder.append(fullATag)
                    i = endIapos
                } else {
                    // 未闭合的 a 标签，视为普通文本
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <img> 标签
            if (txtContentArr.startsWith("<img", i)) {
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    val fullTag = txtContentArr.substring(i, endTagIndex + 1)
                    // For example, emoji-name="smile" becomes "[smile]". An image without that
                    // attribute gets the generic image label.
                    val match = "emoji-name=\"(.*?)\"".toRegex().find(fullTag)
                    match?.let {
                        builder.append("[${it.groupValues[1]}]")
                    } ?: run {
                        builder.append(context.getString(R.string.star_label_img))
                    }
                    i = endTagIndex + 1
                } else {
                    builder.append('<')
                    i++
                }
                continue
            }

            // 解析 <video> 和 <file> 标签
            if (txtContentArr.startsWith("<video", i) || txtContentArr.startsWith("<file", i)) {
                val endTagIndex = txtContentArr.indexOf('>', i)
                if (endTagIndex != -1) {
                    val label = if (txtContentArr.startsWith("<video", i)) {
                        context.getString(R.string.star_label_video)
                    } else {
                        context.getString(R.string.star_chat_lable_file)
                    }
                    builder.append(label)
                    i = endTagIndex + 1
                } else {
                    builder.append('<')
                    i++
                }
                continue
            }
        }
        message.replyFormatContent = builder.toString()
        return message
    }

    fun formattingContentV1(message: Message): Message {
        val formatContent = message.replyFormatContent
        if (!TextUtils.isEmpty(formatContent)) {
            return message
        }
        val formatContentStart = StringBuilder()

        val content = message.content
        // The content is cut at each '>' and the '>' is added back to each piece. A piece that
        // does not start with a handled tag adds nothing, and file tags add nothing in this
        // version.
        val assData = content.split(">")
        assData.forEachIndexed { index, text ->
            if (!TextUtils.isEmpty(text)) {
                val txtItem = "$text>"
                if (txtItem.startsWith("<a")) {
                    // The anchor also takes the next piece, so `<a href="x">go</a>` is rebuilt
                    // whole. That next piece ("go</a>") then adds nothing when its own turn comes.
                    formatContentStart.append("$txtItem${assData[index + 1]}>")
                } else if (txtItem.startsWith("<text")) {
                    val result = txtItem.split("<text ")
                    //获取html解析内容
                    val html = result[1].split(">")
                    formatContentStart.append(html[0])
                } else if (txtItem.startsWith("<img")) {
                    val regex = "emoji-name=\"(.*?)\"".toRegex()
                    val match = regex.find(txtItem)?.groupValues
                    if (!match.isNullOrEmpty() && match.size > 1) {
                        formatContentStart.append("[${match[1]}]")
                    } else {
                        formatContentStart.append(context.getString(R.string.star_label_img)) // 匹配不到时，使用默认文字
                    }
                } else if (txtItem.startsWith("<video")) {
                    formatContentStart.append(context.getString(R.string.star_label_video))
                }
            }
        }
        message.replyFormatContent = formatContentStart.toString()
        return message
    }


    /**
     * 计算图片宽高
     * @param imgWidth 内容图片宽
     * @param imgHeight 内容图片高
     */
    private fun getImgWidthAndHeight(
        imgWidth: Float,
        imgHeight: Float,
        screenWidth: Float = dWidth,
        screenHeight: Float = dHeight,
        type: Int = 0
    ): Array<Float> {
        // The defaults are dWidth and dHeight, which stay 0 until a caller sets them.
        return RichTextAnalyzeUtils.getImgWidthAndHeight(
            type,
            imgWidth,
            imgHeight,
            screenWidth,
            screenHeight
        )
    }


    fun updateUploadUi(
        holder: BaseViewHolder,
        uploadState: UploadState?,
        msg: Message
    ) {
        val pbFile = holder.getView<ProgressBar>(R.id.pb_file)
        val tvSpeed = holder.getView<TextView>(R.id.tv_speed)
        val imgCancel = holder.getView<ImageView>(R.id.img_cancel)
        "文件状态xx（${msg.seq}）msg_status:${msg.msg_status}--$uploadState".wLog()
        val uploadStateText = "更新上传状态-uploadState:$uploadState"
        when (uploadState) {
            is UploadState.InProgress -> {
                pbFile.visibility = View.VISIBLE
                tvSpeed.visibility = View.VISIBLE
                imgCancel.visibility = View.VISIBLE
                pbFile.progress = uploadState.progress
                tvSpeed.text = uploadState.showSpeed
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                holder.setVisible(R.id.tv_fileInfo, true)
            }

            // 上传成功：隐藏“上传中”UI，更新正式文件
            is UploadState.Success -> {
                holder.setVisible(R.id.tv_fileInfo, true)
                // INVISIBLE keeps the bar's space in the layout so the row does not jump, while
                // the speed and cancel views collapse.
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                // The uploaded file's URL becomes the one used for opening.
                msg.fileInfo.loadUrl = msg.fileInfo.preLoadUrl
                "上传完成—${msg.fileInfo.fileName}\ncontent:${msg.content}\nloadUrl:${msg.fileInfo.loadUrl}".wLog()
                // A message already marked as sent is not written or sent again.
                if (msg.msg_status != Constants.SEND_MESSAGE_SUCCESS) {
                    IMDataBase.getInstance(context).updateMsgContent(msg)
                    SocketUtil.getInstance(context).sendMsg(msg)
                }
                // Clearing the state makes later binds fall into the else branch. The database
                // update and resend therefore happen only once for each stored Success.
                UploadManager.removeState(msg.message_id)
            }

            // 上传失败：更新UI显示失败提示
            is UploadState.Failed -> {
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setVisible(R.id.tv_failure, true)
                holder.setVisible(R.id.img_failure, true)
                holder.setGone(R.id.tv_fileInfo, true)
                holder.setGone(R.id.tv_speed, true)
                // Once the state is cleared, later binds show the failure only through msg_status,
                // which bindFileMsg checks.
                UploadManager.removeState(msg.message_id)
                msg.msg_status = Constants.SEND_MESSAGE_FAILED
                setMessageStatus(holder, msg)
            }
            else -> {
                pbFile.visibility = View.INVISIBLE
                tvSpeed.visibility = View.GONE
                imgCancel.visibility = View.GONE
                holder.setGone(R.id.tv_failure, true)
                holder.setGone(R.id.img_failure, true)
                holder.setVisible(R.id.tv_fileInfo, true)
            }
        }
    }

    /**
     * 文件占位消息
     */
    fun bindFileMsg(
        holder: BaseViewHolder,
        msg: Message,
        adapter: NewChatAdapter
    ) {
        holder.setVisible(R.id.in_msgFile, true)
        val tvFileName = holder.getView<TextView>(R.id.tv_fileName)
        val imgFileIcon = holder.getView<ImageView>(R.id.img_fileIcon)
        //文件信息绑定
        val fileInfo = msg.fileInfo
        //文件图标
        imgFileIcon.setImageResource(fileInfo.fileIcon)
        //文件名称
        tvFileName.text = fileInfo.fileName
        //文件状态
        holder.setText(R.id.tv_fileInfo, fileInfo.showInfo)
        // A failed message stays marked as failed unless an upload for it is running again. In
        // that case the live progress is shown instead.
        if (Constants.SEND_MESSAGE_FAILED == msg.msg_status
            && UploadManager.getUploadState(msg.message_id) !is UploadState.InProgress
        ) {
            updateUploadUi(holder, UploadState.Failed(null), msg)
        } else {
            updateUploadUi(holder, UploadManager.getUploadState(msg.message_id), msg)
        }
        holder.getView<ImageView>(R.id.img_cancel).setOnClickListener {
            UploadManager.cancelUpload(msg.message_id)
            IMDataBase.getInstance(context).deleteMessage(msg.message_id)
            // The index is looked up at click time because earlier removals may have shifted the
            // positions.
            val index = adapter.data.indexOf(msg)
            if (index != -1) {
                adapter.data.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
        //文件打开、下载
        holder.getView<View>(R.id.in_msgFile).setOnClickListener {
            "打开文件-${msg.msg_status}".wLog()
            // Opening is blocked while the message or its upload is failed.
            if (Constants.SEND_MESSAGE_FAILED != msg.msg_status && UploadManager.getUploadState(
                    msg.message_id
                ) !is UploadState.Failed
            ) {
                StarDownloadManager.openFile(context, msg.fileInfo)
            }
        }
    }

    /**
     * 富文本绑定
     */
    fun bindRichText(
        richView: StarRichTextView,
        richContent: String?,
        allMsg: List<Message>,
        msg: Message,
        isSendMessage: Boolean = false
    ) {
        if (TextUtils.isEmpty(richContent)) {
            richView.visibility = View.GONE
            return
        }
        //提取子内容 imgListBean
        var newImgListBean = msg.imgListBean ?: if (isSendMessage) {
            // For a sent message, local media is used first: a video path or URL takes precedence
            // over an image. Only when there is neither is the list parsed from the rich content.
            if (TextUtils.isEmpty(msg.video_path) && TextUtils.isEmpty(msg.video_url)) {
                if (!TextUtils.isEmpty(msg.image_path)) {
                    arrayListOf(
                        ImgListBean(
                            url = msg.imgPath,
                            thumbImg = msg.thumbPath,
                            type = 0,
                            content = msg.message_id,
                            width = msg.imageWidth,
                            height = msg.imageHeight,
                        )
                    )
                } else {
                    // content carries the message id so each item can be traced back to its
                    // message.
                    RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
                }
            } else {
                val duration = Util.second2Time(msg.duration)
                arrayListOf(
                    ImgListBean(
                        url = msg.videoImgPath,
                        videoUrl = msg.video_path,
                        type = 1,
                        content = msg.message_id,
                        width = msg.videoThumbWidth,
                        height = msg.videoThumbHeight,
                        duration = duration,
                    )
                )
            }
        } else {
            RichTextAnalyzeUtils.extractContent(richContent, msg.message_id)
        }
        msg.imgListBean = newImgListBean
        richView.setContent(newImgListBean, isLandscape)
        richView.setRichClickBackListener(RichTextClickListener(msg, this, richView, allMsg))
        richView.visibility = View.VISIBLE
    }


    var msgOnLongListener: MsgOnLongCallback? = null

    fun setMsgOnLongCallback(msgOnLongListener: MsgOnLongCallback) {
        this.msgOnLongListener = msgOnLongListener
    }

    /**
     * A positive currentSeq is returned unchanged. Otherwise the result is one past the last
     * message's seq, or past its presetSeq when seq is 0; for example, seq 0 with presetSeq 7
     * gives 8. A null or empty list gives 1.
     */
    fun getPresetSeq(
        allMsg: List<Message>?,
        currentSeq: Long? = null
    ): Long {
        return if (currentSeq != null && currentSeq > 0) {
            currentSeq
        } else {
            val lastItem = allMsg?.lastOrNull()
            if (lastItem != null) {
                val lastSeq = if (lastItem.seq != 0L)
                    lastItem.seq
                else
                    lastItem.presetSeq
                lastSeq + 1
            } else 1L
        }
    }

}
