package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil.htmlToString
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The items of a list message ([item]): a tapped one with a URL opens it, any other is sent as
 * the player's question (liveDataSpeech). [type] is the list's kind, as the message gives it.
 */
open class MsgListAdapter(
    protected val activity: Activity,
    protected val vm: ChatViewModel?,
    protected val item: Message,
    protected val type: Int?
) : BaseQuickAdapter<ContentListItemBean?, BaseViewHolder>(R.layout.star_item_chat_faq) {

    init {
        setOnItemClickListener { _, _, position ->
            val entry = data[position] ?: return@setOnItemClickListener
            if (!entry.url.isNullOrEmpty()) JumpUtils.jump(1, entry.url)
            else vm?.liveDataSpeech?.postValue(SpeechItem(type = "player_node", text = entry.text))
        }
    }

    override fun convert(holder: BaseViewHolder, item: ContentListItemBean?) {
        holder.getView<android.widget.TextView>(R.id.tv_content).htmlToString(item?.text)
    }
}
