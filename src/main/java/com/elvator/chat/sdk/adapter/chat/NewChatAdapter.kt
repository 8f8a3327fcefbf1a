package com.elvator.chat.sdk.adapter.chat

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.rich.StarRichTextView
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.MsgConstant
import java.util.WeakHashMap

/** The messages of the chat screen, each kind in its row, bound by its ChatControl function. */
class NewChatAdapter(
    private val activity: NewChatActivity,
    private val control: ChatControl
) : BaseQuickAdapter<Message, BaseViewHolder>(0) {

    companion object {
        // Row kinds. ChatControl gives 0 (the player's own: send status), 2 (time prompt) and 13
        // (its time left alone) their meaning.
        const val MINE = 0
        const val OTHER = 1
        const val SYSTEM = 2
        const val WEB = 3
        const val AUTO_FLOW = 4
        const val ROBOT_SPEECH = 5
        const val SPEECH_LIKE = 6
        const val TXT_LIKE = 7
        const val LIST = 8
        const val TAB_LIST = 9
        const val GOODS = 10
        const val PLUGIN = 11
        const val PLUGIN_MINE = 12
        const val COMMENT = 13

        private val layouts = mapOf(
            MINE to R.layout.star_layout_msg_service_right,
            OTHER to R.layout.star_layout_msg_service_left,
            SYSTEM to R.layout.star_system_message_layout,
            WEB to R.layout.star_layout_msg_web,
            AUTO_FLOW to R.layout.star_layout_msg_automate_flow,
            ROBOT_SPEECH to R.layout.star_layout_msg_robot_speech,
            SPEECH_LIKE to R.layout.star_msg_speech_like,
            TXT_LIKE to R.layout.star_msg_speech_like,
            LIST to R.layout.star_layout_msg_list,
            TAB_LIST to R.layout.star_layout_msg_robot,
            GOODS to R.layout.star_item_msg_goods,
            PLUGIN to R.layout.star_layout_msg_plugin_interaction,
            PLUGIN_MINE to R.layout.star_layout_msg_plugin_interaction_right,
            COMMENT to R.layout.star_it_msg_comment,
        )

        /**
         * The row of [msg]: withdrawn messages (16) and session notes (13) are prompts, but for
         * the player's comment and work orders; structured content (5) goes by its msg_type
         * (10 plugin card, 11 goods or order card, 3 list, 4–6 tab list, 7 text with likes);
         * 19 is a web page (URL) or an automated flow; a comment (18 "comment_success") and an
         * invitation to comment (7 "comment") get the comment row; robot guesses and nodes,
         * likes; the rest is text, the player's own on the right.
         */
        fun kindOf(msg: Message): Int {
            val mine = msg.sender != null && msg.sender == MConstant.cusResultBean?.session_id
            val content = msg.msgContentBean
            return when {
                msg.msg_type == MsgConstant.Revoke_VALUE -> SYSTEM
                msg.msg_type == 13 -> when (content?.msg_type) {
                    MsgConstant.PLAYER_COMMENT -> MINE
                    MsgConstant.PLAYER_WORK_ORDER -> OTHER
                    else -> SYSTEM
                }
                msg.contentType == 5 -> when (msg.contentBaseBean?.msg_type) {
                    10 -> if (mine) PLUGIN_MINE else PLUGIN
                    11 -> GOODS
                    3 -> LIST
                    4, 5, 6 -> TAB_LIST
                    7 -> TXT_LIKE
                    else -> if (mine) MINE else OTHER
                }
                msg.msg_type == MsgConstant.WEB_VIEW -> if (msg.webInfoBean?.URL != null) WEB else AUTO_FLOW
                msg.msg_type == 18 && content?.type == MsgConstant.SysMsgTypeComment -> COMMENT
                msg.msg_type == 7 && content?.type == "comment" -> COMMENT
                msg.msg_type == 7 -> OTHER
                msg.speechBean?.type in setOf(MsgConstant.SysMsgTypeGuess, MsgConstant.SysMsgTypeNode, MsgConstant.AI_GUESS) -> ROBOT_SPEECH
                msg.speechItem?.type == MsgConstant.SysMsgTypeLike -> SPEECH_LIKE
                mine -> MINE
                else -> OTHER
            }
        }
    }

    /** The seq of the session note that ended the last session, if one did. */
    val sessionEndSeq: Long?
        get() = data.lastOrNull { it.msg_type == 13 && it.msgContentBean?.msg_type == MsgConstant.PLAYER_FINISHED }?.seq

    // The message each row was last bound to: a row leaving the screen may have no position left.
    private val bound = WeakHashMap<BaseViewHolder, Message>()

    override fun getDefItemViewType(position: Int) = kindOf(data[position])

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) = createBaseViewHolder(parent, layouts.getValue(viewType))

    override fun convert(holder: BaseViewHolder, item: Message) {
        // The row showing this message until now, when it is bound again on screen (a status or
        // read mark changed): the same row, or the one a change animation replaces.
        val shown = bound.entries.firstOrNull { it.value === item && it.key.itemView.isAttachedToWindow }?.key
        bound[holder] = item
        control.addPromptTimeView(holder, data, data.indexOf(item))
        holder.itemView.setOnLongClickListener {
            control.msgOnLongListener?.onLongClick(it, item)
            true
        }
        when (holder.itemViewType) {
            MINE, OTHER -> {
                val mine = holder.itemViewType == MINE
                val rich = holder.getView<StarRichTextView>(R.id.view_rich)
                rich.removeAllViews()
                rich.visibility = View.VISIBLE
                if (mine) {
                    holder.setGone(R.id.in_msgFile, true)
                    holder.setGone(R.id.tv_commentContent, true)
                    control.setMessageStatus(holder, item)
                    holder.getView<View>(R.id.img_status).setOnClickListener {
                        if (item.msg_status == Constants.SEND_MESSAGE_FAILED) control.resendMsg(holder, item, 1)
                    }
                }
                when {
                    item.msg_type == 7 || item.msg_type == 13 -> control.bindingServiceData(holder, item, mine)
                    mine && item.isFileMsg() -> control.bindFileMsg(holder, item, this)
                    // A picked photo or video shows from its file until its upload gives the content.
                    else -> control.bindRichText(rich, item.content ?: item.imgPath ?: item.video_path, data, item, mine)
                }
            }
            SYSTEM -> holder.setText(
                R.id.tv_content,
                if (item.msg_type == MsgConstant.Revoke_VALUE) activity.getString(R.string.star_msgWithdrawn)
                else WCommonUtil.toJSONObject(item.content)?.optString("content")
            )
            WEB -> control.bindWebViewData(activity, holder, item)
            AUTO_FLOW -> control.bindAutomateFlowMsg(holder, data, item, sessionEndSeq)
            ROBOT_SPEECH -> control.bindRobotSpeech(holder, data, item)
            SPEECH_LIKE -> control.bindRobotSpeechNodeLike(holder, data, item)
            TXT_LIKE -> control.bindTxtLike(holder, item)
            LIST -> control.bindListTypeMsg(activity, holder, data, item)
            TAB_LIST -> control.bindListTypeMsgV2(activity, holder, item)
            GOODS -> control.bindGoodsCardData(holder, item)
            PLUGIN -> control.bindPluginInteractionCard(activity, holder, item)
            PLUGIN_MINE -> control.bindPluginInteractionCardSend(activity, holder, item)
            COMMENT -> {
                // What the player typed outlives the rebind, as it does the row leaving the screen.
                if (shown != null) control.commentViewDetachedFromWindow(shown, item)
                control.bindCommentData(recyclerView, holder, item, data)
                if (shown === holder) control.commentViewToWindow(holder, item)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val item = bound[holder] ?: return
        if (holder.itemViewType == COMMENT) control.commentViewToWindow(holder, item)
        activity.onMessageSeen(item)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val item = bound[holder] ?: return
        if (holder.itemViewType == COMMENT) control.commentViewDetachedFromWindow(holder, item)
    }
}
