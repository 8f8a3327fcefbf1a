package com.elvator.chat.sdk.control

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.AiGuessAdapter
import com.elvator.chat.sdk.adapter.chat.CommentGlossaryAdapter
import com.elvator.chat.sdk.adapter.chat.RobotSpeechAdapter
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.bean.CommentGlossaryConfigBean
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.listener.CommentGlossaryBackListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.MyLayoutManager
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import org.json.JSONObject
import java.util.HashMap
import kotlin.ranges.IntRange

class ChatControl(
    private val context: Context,
    private val viewModel: ChatViewModel?,
    ) {

    /**
     * Per message_id cache of draft text, both ratings and selected tags while the item is off
     * screen.
     */
    private val commentMap: HashMap<String, MsgContentBean> = HashMap()

    private fun bindCommentData(holder: BaseViewHolder, item: Message, commentMsgContentBean: MsgContentBean?) {
        commentMsgContentBean?.let {
            var ciMsgList: ArrayList<CommentGlossaryBean>? = null
            // A null comment_list leaves ciMsgList null, so no tag list is shown.
            if (null != it.comment_list) {
                ciMsgList = ArrayList()
                for (comment in it.comment_list!!) {
                    ciMsgList.add(CommentGlossaryBean(comment))
                }
            }
            bindCommentUI(holder, commentMsgContentBean.star, commentMsgContentBean.game_star, item.msg_type, ciMsgList)
        }
    }

    /**
     * 评论条目显示时恢复评分、标签和提交按钮状态
     */
    fun commentViewToWindow(holder: BaseViewHolder, item: Message) {
        val editComment = holder.getView<EditText>(R.id.edit_comment)
        // Only items whose input box is visible get editable listeners. The others keep the
        // read-only state from bindCommentUI.
        if (editComment.visibility == View.VISIBLE) {
            val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val ratingBarGame = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            val btnSubmit = holder.getView<Button>(R.id.btn_submitComment)
            // A missing entry gets a new bean that isn't stored until the tag callback or a
            // detach.
            val mContentBean = commentMap[item.message_id] ?: MsgContentBean()
            val contentJson = WCommonUtil.toJSONObject(item.content)
            //按评分区分的标签配置
            val glossaryJson: JSONObject? = contentJson?.optString("comment_list")?.let { WCommonUtil.toJSONObject(it) }
            // 评论标签
            val rvw = holder.getView<RecyclerView>(R.id.rv_commentGlossary)
            rvw.visibility = View.VISIBLE
            val layoutManager = MyLayoutManager()
            layoutManager.isAutoMeasureEnabled = true
            rvw.layoutManager = layoutManager
            var cgAdapter: CommentGlossaryAdapter? = CommentGlossaryAdapter()
            rvw.adapter = cgAdapter
            // Cached tags are restored only when the service rating is at least 1 star.
            cgAdapter?.setNewInstance(if (ratingBar.rating >= 1F) mContentBean.commentGlossaryConfigList else null)
            // Submit is enabled only when both ratings are at least 1 star.
            updateBtnSubmitStatus(btnSubmit, ratingBar.rating >= 1F && ratingBarGame.rating >= 1F)
            ratingBar.setOnRatingChangeListener { _, rating, _ ->
                Util.hideKeyboard(editComment)
                // Tag config is keyed by whole star count as a string. toInt truncates, so a
                // rating of 4.5 looks up "4".
                val starGlossary = glossaryJson?.optString(rating.toInt().toString())
                // A fresh adapter on every rating change drops the tags selected under the
                // previous rating. Its callback writes the new selection into commentMap.
                cgAdapter = null
                cgAdapter = CommentGlossaryAdapter(listener = object : CommentGlossaryBackListener {
                    override fun callBack(list: MutableList<CommentGlossaryBean>?) {
                        //缓存当前选择的标签
                        mContentBean.commentGlossaryConfigList = list
                        commentMap[item.message_id] = mContentBean
                    }
                })
                rvw.adapter = cgAdapter
                WCommonUtil.wLog("评价-游戏评分发生改变${item.seq}>>>>rating:$rating")
                if (!TextUtils.isEmpty(starGlossary)) {
                    val configBean = getGson().fromJson(starGlossary, CommentGlossaryConfigBean::class.java)
                    mContentBean.commentGlossaryConfigList = configBean.comment_config
                    // Only touches an existing cache entry. Until the tag callback or a detach
                    // stores the bean, the map stays unchanged.
                    commentMap[item.message_id]?.commentGlossaryConfigList = mContentBean.commentGlossaryConfigList
                    cgAdapter?.setNewInstance(configBean?.comment_config)
                } else {
                    cgAdapter?.setNewInstance(null)
                    commentMap[item.message_id]?.commentGlossaryConfigList = null
                }
                updateBtnSubmitStatus(btnSubmit, rating >= 1F && ratingBarGame.rating >= 1F)
            }
        }
    }

    /**
     * 评论条目移出时缓存已输入的评论内容和评分
     */
    fun commentViewDetachedFromWindow(holder: BaseViewHolder, item: Message) {
        val editComment = holder.getView<EditText>(R.id.edit_comment)
        val messageId = item.message_id
        if (editComment.visibility == View.VISIBLE) {
            val commentContent = editComment.text.toString()
            val ratingBar = holder.getView<AndRatingBar>(R.id.ratingBar)
            val ratingBarGame = holder.getView<AndRatingBar>(R.id.ratingBar_game)
            // The listener captures this item's id and bean. Clearing it keeps a recycled holder
            // from writing into this item's cache.
            ratingBar.setOnRatingChangeListener(null)
            val mContentBean = commentMap[messageId] ?: MsgContentBean()
            mContentBean.commentContent = commentContent
            // Ratings are stored truncated, so 3.5 becomes 3.
            mContentBean.star = ratingBar.rating.toInt()
            mContentBean.game_star = ratingBarGame.rating.toInt()
            commentMap[messageId] = mContentBean
            WCommonUtil.wLog("更新评价内容seq:${item.seq}>>messageId：${item.message_id}>>>MsgContentBean:${getGson().toJson(commentMap[messageId])}")
            return
        }
        // With the input hidden there is no draft to keep, so any cached entry for this message is
        // dropped.
        commentMap.remove(messageId)
    }

    private fun updateBtnSubmitStatus(btn: Button, isEnabled: Boolean) {
        btn.isEnabled = isEnabled
        if (isEnabled) {
            btn.setTextColor(ContextCompat.getColor(btn.context, R.color.white))
            btn.setBackgroundResource(R.drawable.star_shape_096dd9_14dp)
            return
        }
        btn.setTextColor(ContextCompat.getColor(btn.context, R.color.star_97))
        btn.setBackgroundResource(R.drawable.star_shape_d9_14dp)
    }

    private fun bindCommentUI(
        holder: BaseViewHolder,
        serverStar: Int?, gameStar: Int?, msgType: Int?, ciMsgList: MutableList<CommentGlossaryBean>? = null) {
        holder.getView<AndRatingBar>(R.id.ratingBar).also {
            //评论
            holder.setText(R.id.tv_commentTitle, context.getString(R.string.str_thankYouForYourFeedback))
            holder.setVisible(R.id.tv_commentTips, true)
            holder.setGone(R.id.btn_submitComment, true)
            holder.setGone(R.id.edit_comment, true)
            holder.setText(R.id.edit_comment, "")
            //服务评分
            val star = serverStar ?: 5
            it.rating = star.toFloat()
            // Indicator mode makes the bar read-only.
            it.setIsIndicator(true)
            // 评论标签
            holder.getView<RecyclerView>(R.id.rv_commentGlossary).let { rvw->
                rvw.visibility = View.GONE
            }
            //消息类型为18时不显示游戏评分
            if(msgType!=null && msgType == 18) {
                holder.setGone(R.id.layout_gameStar, true)
            } else {
                holder.setVisible(R.id.layout_gameStar, true)
                //游戏评分
                holder.getView<AndRatingBar>(R.id.ratingBar_game).let {
                    val star = gameStar ?: 0
                    it.rating = star.toFloat()
                    it.setIsIndicator(true)
                }
                ciMsgList?.also {
                    // 评论标签
                    holder.getView<RecyclerView>(R.id.rv_commentGlossary).let {rvw->
                        rvw.visibility = View.VISIBLE
                        val layoutManager = MyLayoutManager()
                        layoutManager.isAutoMeasureEnabled = true
                        rvw.layoutManager = layoutManager
                        CommentGlossaryAdapter(1, null).let {  cmAdapter->
                            rvw.adapter = cmAdapter
                            cmAdapter.setNewInstance(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 在当前消息之后的消息列表里面查找对应的comment消息
     */
    private fun isComment(
        cPosition: Int,
        orderId: Int?,
        data: List<Message>
    ): MsgContentBean? {
        val lastPosition = data.size - 1
        WCommonUtil.wLog("当前邀评 最后一条数据所在的位置 lastPosition：${lastPosition}")
        // No later messages to search.
        if (cPosition == lastPosition) {
            return null
        }
        //从后面查找对应评论消息
        val msgList = data.slice(IntRange(cPosition + 1, lastPosition))
        var msgBean: Message? = null
        for (mb in msgList) {
            if (mb.msg_type == 13) {
                if ("player_comment" == mb.msgContentBean?.msg_type && orderId == mb.msgContentBean?.order_id) {
                    msgBean = mb
                    break
                }
            }
        }
        if (null != msgBean?.msgContentBean) {
            return msgBean.msgContentBean!!
        }
        //3条消息之内查找没有 order_id 的评论消息
        val endIndexRang = IntRange(1, 3)
        for (i in endIndexRang) {
            val index = cPosition + i
            if (index <= lastPosition) {
                val mb = data[index]
                if (mb.msg_type == 13) {
                    if (
                        "player_comment" == mb.msgContentBean?.msg_type
                        && null == mb.msgContentBean?.order_id
                    ) {
                        return mb.msgContentBean!!
                    } else {
                        break
                    }
                } else {
                    break
                }
            }
        }
        return null
    }

    /**
     * 当前位置（cPosition）之后的 3条记录内出现了用户的消息（itemType 为 2 的除外）则返回true
     */
    private fun cCommentIsEnd(cPosition: Int, data: List<Message>) : Boolean {
        val lastPosition = data.size - 1
        if (cPosition == lastPosition) return false
        // Only messages whose sender equals the session id count as the user's, and itemType 2 is
        // skipped.
        val clientId = MConstant.cusResultBean?.session_id
        val endIndexRang = IntRange(1, 3)
        for (i in endIndexRang) {
            val index = cPosition + i
            if (index <= lastPosition) {
                val mb = data[index]
                if (mb.sender == clientId && mb.itemType != 2) {
                    return true
                }
            }
        }
        return false
    }
    /**
     * 处理机器人猜你想说
     */
    fun bindRobotSpeech(holder: BaseViewHolder, allMsg: List<Message>, item: Message) {
        val richTextView = holder.getView<StarRichTextView>(R.id.view_rich)
        val iv_robotSpeechRefresh = holder.getView<ImageView>(R.id.img_speech_refresh)
        val layoutMsgContent = holder.getView<View>(R.id.layout_msg_content)
        item.speechBean?.also { speechItem->
            bindRichText(richTextView, speechItem.text, allMsg, item)

            val rvw = holder.getView<RecyclerView>(R.id.rv_robot)

            // Clears child views left from the previous binding before the adapter is replaced.
            rvw.removeAllViews()

            // "ai_guess" shows item_list directly with no refresh button.
            if(speechItem.type == "ai_guess"){
                holder.setGone(R.id.img_speech_refresh, true)

                val robotSpeechAdapter = AiGuessAdapter()
                rvw.adapter = robotSpeechAdapter


                robotSpeechAdapter.setNewInstance(speechItem.item_list)
            } else {
                val robotSpeechAdapter = RobotSpeechAdapter()
                rvw.adapter = robotSpeechAdapter

                var comment_list: MutableList<SpeechItem>? = null
                when(speechItem.type) {
                    "guess" ->{ // 机器人猜你想说
                        // guessYouIndex picks which group is shown, defaulting to the first.
                        val index = speechItem.guessYouIndex ?: 0
                        comment_list = speechItem.item_list?.get(index)?.guess_you_want_item
                        //设置刷新按钮----随机猜你想--[开始]
                        if( speechItem.item_list!= null && speechItem.item_list!!.size > 1 ) {
                            holder.setVisible(R.id.img_speech_refresh, true)
                            holder.getView<ImageView>(R.id.img_speech_refresh).setOnClickListener {
                                val index = speechItem.randomIndex()
                                comment_list = speechItem.item_list?.get(index)?.guess_you_want_item
                                robotSpeechAdapter.setNewInstance(comment_list)
                                //将以上的变化结果保存
                                val speechBeanJsonStr = getGson().toJson(item.speechBean)
                                IMDataBase.getInstance(context).updateMsgContent(item.message_id, speechBeanJsonStr)
                            }
                        } else {
                            holder.setGone(R.id.img_speech_refresh, true)
                        }
                    }
                    "node" -> { //固定点播素材
                        holder.setGone(R.id.img_speech_refresh, true)
                        // Node items come from speechNodeBean, not speechBean.
                        comment_list = item.speechNodeBean.item_list
                    }
                }
                //绑定机器人数据
                robotSpeechAdapter.setNewInstance(comment_list)

                // The click handler reads comment_list when the click happens, so after a refresh
                // it picks from the group currently shown rather than the one bound at first.
                robotSpeechAdapter.setOnItemClickListener { adapter, view, position ->
                    comment_list?.get(position)?.also {
                        // The tapped item is changed in place before being posted; postValue can
                        // be called from any thread.
                        it.type = "player_node" //点击之后的状态
                        it.text =  it.name
                        viewModel?.liveDataSpeech?.postValue(it)
                    }
                }
            }


            // The divider and padding appear only when the rich text or the refresh icon is
            // visible.
            val ivOrRv = if(richTextView.visibility==View.VISIBLE || iv_robotSpeechRefresh.visibility==View.VISIBLE) View.VISIBLE else View.GONE
            holder.getView<View>(R.id.view_divider).visibility= if(ivOrRv==View.VISIBLE) View.VISIBLE else View.GONE
            if(ivOrRv==View.VISIBLE) {
                layoutMsgContent.setPadding(0, getDp9(), 0, getDp10())
                rvw.setPadding(0, getDp9(), 0, 0)
            } else {
                layoutMsgContent.setPadding(0, 0, 0, 0)
                rvw.setPadding(0, 0, 0, 0)
            }
        }
    }

}
