package com.elvator.chat.sdk.control

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.MediaUtils
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.UUID

/**
 * Binds message-row behaviour for the chat list and sends withdraw, read-receipt and resend
 * requests through SocketUtil. commentMap is shared with the caller, and this class removes an
 * entry only after a comment is submitted successfully.
 */
class ChatControl(
    val context: Context,
    private val viewModel: ChatViewModel?,
    private val contentMaxWidth: Int,
    // 未提交的评论缓存，key 为消息 ID
    private val commentMap: HashMap<String, MsgContentBean>
) {

    // 重新发送消息
    fun resendMsg(holder: BaseViewHolder, msg: Message?, source: Int) {
        // A null message is ignored with no callback and no UI change.
        if (msg != null) {
            WCommonUtil.wLog("触发消息重发-：" + msg.message_id)
            // Looks the message up by ID first. If a record already exists, it takes that record's
            // seq and is marked as sent instead of being sent a second time.
            viewModel?.queryMessageRecordsFromMsgId(msg.chatId, msg.message_id) { left ->
                if (left != null) {
                    // 不为null，说明消息已存在，更新消息状态和UI状态
                    msg.seq = left.seq
                    msg.msg_status = Constants.SEND_MESSAGE_SUCCESS
                    // 更新数据库消息状态
                    IMDataBase.getInstance(context)
                        .updateMsgSeqAndStatus(
                            msg.chatId,
                            msg.message_id,
                            msg.seq,
                            msg.msg_status
                        )
                    // 更新UI消息状态
                    setMessageStatus(holder, msg)
                } else {
                    // 消息不存在，重新发送或重新上传
                    if (msg.contentType == 2 || !TextUtils.isEmpty(msg.imgPath) || !TextUtils.isEmpty(
                            msg.videoImgPath
                        )
                    ) {
                        // A video path takes priority over the image path: video messages are
                        // always re-uploaded with the video flag set to true.
                        val video = !TextUtils.isEmpty(msg.video_path)
                        if (video) {
                            MediaUtils.getInstance(context)
                                .startUpload(msg, null, true)
                        } else {
                            // An image that already has an http URL was uploaded before, so only
                            // the socket message is sent again. A local path has to be uploaded
                            // first.
                            if (msg.imgPath.startsWith("http")) {
                                SocketUtil.getInstance(context)
                                    .sendMsg(msg, source)
                            } else {
                                MediaUtils.getInstance(context)
                                    .startUpload(msg, null, false)
                            }
                        }
                    } else {
                        // Messages with no media go straight back to the socket.
                        SocketUtil.getInstance(context).sendMsg(msg, source)
                    }
                }
            }
        }
    }


    //   时间提示
    fun addPromptTimeView(holder: BaseViewHolder, allMsg: List<Message>, pos: Int) {
        // Rows of type 13 keep their time view as it is. Every other row hides it first, so a
        // recycled holder never shows a stale time, and only type 2 shows it again.
        if (holder.itemViewType != 13) {
            holder.setGone(R.id.tv_promptTime,true)
            if (holder.itemViewType == 2){
                holder.setVisible(R.id.tv_promptTime,true)
                holder.setText(R.id.tv_promptTime, allMsg[pos].showTime)
            }

        }
    }


    // 消息撤回
    fun msgWithdraw(item: Message) {
        // Seconds are compared with sendTime. Withdrawing is allowed within 180 s: a message sent
        // 170 s ago passes, one sent 181 s ago shows the toast.
        val timestamp = MConstant.currentUtcTime / 1000
        if ((timestamp - item.sendTime) > (3 * 60)) {
            toast(context.getString(R.string.star_beenMoreThreeMinutes), context)
            return
        }
        val wItem = Message()
        // The withdraw request gets its own random ID. The original message's seq goes into both
        // seq and presetSeq.
        wItem.message_id = Util.hashKeyForDisk(item.receive + UUID.randomUUID())
        wItem.chatId = item.chatId
        wItem.msg_type = 16
        wItem.createTime = timestamp
        wItem.sendTime = timestamp
        wItem.sender = item.sender
        wItem.seq = item.seq
        wItem.presetSeq = item.seq
        wItem.item_type = 0
        // Stores the original message under the withdraw request's ID before sending.
        SocketUtil.getInstance(context).withdrawMsgMap[wItem.message_id] = item
        val bean = MsgInfoBean()
        val jsonStr = bean.getMsgWithdraw(wItem)
        SocketUtil.getInstance(context).sendMessage(wItem, 0, jsonStr)
    }

    // 发送已读消息

    @Synchronized
    fun sendReadReceiveMsg(items: List<Message>) {
        // An empty list sends nothing and leaves readMsgMap untouched.
        if (items.isEmpty()) {
            return
        }

        val cusResultBean = MConstant.cusResultBean
        val session_id = cusResultBean?.session_id

        // 对每条待确认的已读记录，未包含该消息seq时将该消息加入待发送列表
        val unreadReceiveMsgBeans =
            SocketUtil.getInstance(context).readMsgMap.values
        val seqs = arrayListOf<Long>()// 转为发送已读消息所需的seq
        val messages = mutableListOf<Message>()// 暂存要发送已读消息

        // When readMsgMap is empty, every item is queued. Otherwise each pending record that has
        // no relationSeqs, or lacks this seq, adds the item again.
        items.forEach { msgItem ->

            if (unreadReceiveMsgBeans.isNotEmpty()) {
                unreadReceiveMsgBeans.forEach {
                    val index = it.relationSeqs?.lastIndexOf(msgItem.seq)
                    if (index == null || index == -1) {
                        seqs.add(msgItem.seq)
                        messages.add(msgItem)
                    }
                }
            } else {
                seqs.add(msgItem.seq)
                messages.add(msgItem)
            }
        }
        WCommonUtil.wLog("发送已读消息 relationSeqs:$seqs")
        // Nothing is sent when every seq is already covered by a pending record.
        if (messages.isEmpty()) {
            return
        }
        val msgId = Util.hashKeyForDisk(session_id + UUID.randomUUID())
        // The pending record is stored under the same ID as the outgoing receipt.
        SocketUtil.getInstance(context).readMsgMap[msgId] = UnreadReceiveMsgBean(seqs, messages)

        // The first queued message supplies the chatId and the receiver (its sender) for the whole
        // receipt.
        val message = messages[0]// 获取接待人
        val timestamp = System.currentTimeMillis() / 1000
        val item = Message()
        item.message_id = msgId
        item.chatId = message.chatId
        item.msg_type = 17
        item.createTime = timestamp
        item.sender = session_id
        item.item_type = 0
        val bean = MsgInfoBean()
        val jsonStr = bean.getReadReceiveMsg(item, message.sender, seqs)
        SocketUtil.getInstance(context).sendMessage(item, 0, jsonStr)
    }


    // 将网页中的图片宽度限制为内容最大宽度
    private fun webImgReset(webView: WebView?) {
        // Sets every img to contentMaxWidth pixels wide. The auto height keeps each image's aspect
        // ratio.
        webView?.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++) " +
                    "{" +
                    "var img = objs[i]; " +
                    " img.style.width = '" + contentMaxWidth + "px'; " +
                    "img.style.height = 'auto'; " +
                    "}" +
                    "})()"
        );
    }

    // 为网页中的图片添加点击事件，调用原生方法查看大图
    private fun webClickImg(webView: WebView?) {
        // Each click calls window.android.viewLargerPicture, so the WebView must expose an
        // interface under the name "android" for clicks to work.
        webView?.loadUrl(
            "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "    objs[i].onclick=function()  " +
                    "    {  " +
                    "        window.android.viewLargerPicture(this.src,this.getAttribute(\"messageId\"));  " +
                    "    }  " +
                    "}" +
                    "})()"
        );
    }

    /**
     * Binds a comment row. Type 13 is collapsed to zero height, type 18 shows a submitted result,
     * and all other types show either the input form or the existing evaluation.
     */
    fun bindCommentData(
        recyclerView: RecyclerView,
        holder: BaseViewHolder,
        item: Message,
        dataList: List<Message>,
    ) {
        // Tapping anywhere on the row hides the soft keyboard.
        holder.itemView.setOnClickListener {
            Util.hideKeyboard(it)
        }
        // 调整空白部分
        val params: ViewGroup.LayoutParams = holder.itemView.layoutParams
        when (item.msg_type) {
            13 -> {
                // 隐藏评价
                params.height = 0
            }

            18 -> {
                // 评价后的响应消息
                var serverScore: Int? = null
                // 进线后评价
                serverScore = WCommonUtil.toJSONObject(item.content)?.optInt("star")
                // 显示评价结果UI
                bindCommentUI(
                    holder,
                    serverScore,
                    null,
                    item.msg_type
                )
            }
            else -> {
                // 未评价消息（留言或者进行客评）
                val info = isComment(holder.adapterPosition, item.msgContentBean.order_id, dataList)
                holder.setVisible(R.id.layout_gameStar, true)
                WCommonUtil.wLog("是否已经评价>>${holder.adapterPosition}：$info")
                // info is null while no evaluation exists for this order_id. In that case the
                // input form is shown.
                if (info == null) {
                    // 1.未评价，显示评价输入UI
                    val editText = holder.getView<EditText>(R.id.edit_comment)
                    val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
                    val gameRatingBar = holder.getView<AndRatingBar>(R.id.ratingBar_game)
                    val submitCommentBtn = holder.getView<Button>(R.id.btn_submitComment)
                    // Text and ratings are restored from the unsubmitted cache, so edits survive
                    // recycling. When nothing is cached, an empty bean gives 0 stars and empty
                    // text.
                    var commentBean = commentMap[item.message_id]
                    if (commentBean == null) {
                        commentBean = MsgContentBean()
                    }
                    WCommonUtil.wLog("未评价" + item.seq + ">msgId:" + item.message_id + ">>>>commentBean:${getGson().toJson(commentBean)}")
                    editText.setText(commentBean.commentContent ?: "")
                    // 只需要处理聚焦事件
                    editText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                        if (hasFocus) {
                            // The 200 ms delay lets the keyboard resize the visible frame before
                            // it is measured.
                            view.postDelayed({
                                val rect = Rect()
                                view.getGlobalVisibleRect(rect)
                                // 计算键盘可能遮挡的区域
                                val rootView = recyclerView.rootView
                                val visibleArea = Rect()
                                rootView.getWindowVisibleDisplayFrame(visibleArea)
                                val screenHeight = visibleArea.bottom
                                // 计算键盘遮挡的高度
                                val obscuredByKeyboard = rect.bottom - screenHeight
                                WCommonUtil.wLog("评价输入框-obscuredByKeyboard：$obscuredByKeyboard")
                                // 如果输入框接近或被键盘遮挡
                                if (obscuredByKeyboard > -300) {
                                    // 需要滚动的像素（遮挡高度+额外边距）
                                    val scrollAmount =
                                        obscuredByKeyboard + (220 * view.context.resources.displayMetrics.density).toInt()
                                    WCommonUtil.wLog("评价输入框-scrollAmount：$scrollAmount")
                                    // 滚动
                                    recyclerView.smoothScrollBy(0, scrollAmount)
                                    WCommonUtil.wLog("Keyboard Scroll: Scrolling by $scrollAmount px")
                                }
                            }, 200)
                        }
                    }
                    ratingBar.setIsIndicator(false)
                    gameRatingBar.setIsIndicator(false)
                    ratingBar.rating = (commentBean.star ?: 0).toFloat()
                    gameRatingBar.rating = (commentBean.game_star ?: 0).toFloat()


                    // Submit is enabled only when both ratings are at least 1.
                    gameRatingBar.setOnRatingChangeListener { _, rating, _ ->
                        // 如果服务也有评分了
                        updateBtnSubmitStatus(submitCommentBtn, rating >= 1f && ratingBar.rating >= 1f)
                    }

                    holder.setText(
                        R.id.tv_commentTitle,
                        context.getString(R.string.str_pleaseCommentCustomerService)
                    )
                    holder.setGone(R.id.tv_commentTips, true)
                    holder.setVisible(R.id.btn_submitComment, true)
                    holder.setVisible(R.id.edit_comment, true)

                    // 提交评价按钮
                    var isSendCommentInfo = false
                    // The flag blocks repeated taps while a request is in flight. It is cleared on
                    // any result other than 20000, so the user can retry. After success it stays
                    // set.
                    submitCommentBtn.setOnClickListener {
                        if (isSendCommentInfo) {
                            return@setOnClickListener
                        } else {
                            isSendCommentInfo = true
                        }
                        val comment = editText.text.toString()
                        val serverStar = ratingBar.rating.toInt()
                        val gameStar = gameRatingBar.rating.toInt()
                        // Only tags marked as checked are sent. With no cached entry, comment_list
                        // is null.
                        val commentGlossaryBeanList =
                            commentMap[item.message_id]?.commentGlossaryConfigList?.filter { it.isCheck }
                        val commentRequest = CommentRequestBean(
                            item.msgContentBean.order_id,
                            comment,
                            gameStar,
                            serverStar,
                            comment_list = commentGlossaryBeanList
                        )

                        viewModel?.submitComment(commentRequest) { code: Int?, msg: String? ->
                            when (code) {
                                20000 -> {
                                    //评价成功
                                    val glossaryList =
                                        if (commentRequest.comment_list.isNullOrEmpty()) null
                                        else commentRequest.comment_list as MutableList<CommentGlossaryBean>
                                    bindCommentUI(
                                        holder,
                                        serverStar,
                                        gameStar,
                                        item.msg_type,
                                        glossaryList
                                    )
                                    // The cached draft is dropped only after a successful submit.
                                    commentMap.remove(item.message_id)
                                }

                                180440 -> {
                                    // 评价留言已经超出系统上限
                                    toast(context.getString(R.string.star_commentOverfill))
                                }

                                180418 -> {
                                    toast(context.getString(R.string.str_unsupportedEvaluation))
                                }

                                90012 -> {
                                    toast(context.getString(R.string.star_networkExceptionTips))
                                }

                                else -> {
                                    toast(context.getString(R.string.star_errorCodeX, code))
                                }
                            }
                            if (20000 != code) {
                                isSendCommentInfo = false
                            }
                        }

                    }
                    // 获取评论标签信息（非最后一条消息时发起请求）
                    if (holder.adapterPosition != dataList.size - 1) {
                        viewModel?.getCommentInfo(CommentRequestBean(item.msgContentBean.order_id)) { bean: MsgContentBean ->
                            handleCommentInfo(this, holder, item, bean)
                        }
                    }
                } else {
                    // 2.已评价，显示评价结果UI
                    WCommonUtil.wLog("评价结果：${info.comment_list}")
                    var glossaryBeanList: MutableList<CommentGlossaryBean>? = null
                    // A null comment_list stays null, so the result UI gets no tag list. An empty
                    // list gives an empty, non-null list.
                    if (info.comment_list != null) {
                        glossaryBeanList = mutableListOf()
                        info.comment_list?.forEach {
                            glossaryBeanList.add(CommentGlossaryBean(it))
                        }
                    }
                    bindCommentUI(
                        holder,
                        info.star,
                        info.game_star,
                        item.msg_type,
                        glossaryBeanList
                    )

                }

                // The height has to be reset here because a holder collapsed by type 13 may be
                // reused for this row.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        holder.itemView.layoutParams = params
    }
}
