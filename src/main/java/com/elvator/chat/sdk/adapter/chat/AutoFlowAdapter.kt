/*
 * Renders the options of an automated flow message and turns a tap into the player's answer. A tap
 * marks the option, writes the list into the shared webInfo, stores its content string through
 * IMDataBase, redraws and posts the option text; convert reads status and each checked flag, so
 * status must change before the redraw.
 */
package com.elvator.chat.sdk.adapter.chat

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.bean.WebInfoBean
import com.elvator.chat.sdk.bean.WebOutputBean
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The options of an automated flow message. While the flow is open (status not 2) a tapped option
 * is marked, stored in the message and sent as the player's answer (liveDataSpeech); unless the
 * flow allows repeats ([allowRepeat] 1) that finishes it.
 */
class AutoFlowAdapter(
    private val vm: ChatViewModel?,
    private val msgId: String?,
    private val webInfo: WebInfoBean,
    var status: Int?,
    private val allowRepeat: Int?
) : BaseQuickAdapter<WebOutputBean, BaseViewHolder>(R.layout.star_item_auto_flow) {

    init {
        setOnItemClickListener { _, view, position ->
            if (status == 2) return@setOnItemClickListener
            // Only the tapped option stays checked, so with repeats allowed a later tap moves the
            // mark.
            data.forEachIndexed { index, option -> option.checked = index == position }
            webInfo.webContentBean?.data?.firstOrNull()?.output = data
            if (allowRepeat != 1) {
                status = 2
                webInfo.status = 2
            }
            // Runs after status is set, so the stored content already records a finished flow.
            IMDataBase.getInstance(view.context).updateMsgContent(msgId, webInfo.getNewWebContentStr())
            notifyDataSetChanged()
            vm?.liveDataSpeech?.postValue(SpeechItem(type = "player_node", text = data[position].text))
        }
    }

    override fun convert(holder: BaseViewHolder, item: WebOutputBean) {
        holder.getView<TextView>(R.id.tv_content).apply {
            text = item.text
            // Checked wins over finished: a picked option keeps its colour when status is 2, while
            // the rest dim.
            setTextColor(ContextCompat.getColor(context, if (item.checked) R.color.star_217DFF else if (status == 2) R.color.star_909399 else R.color.star_303133))
            typeface = if (item.checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        holder.itemView.isEnabled = status != 2
    }
}
