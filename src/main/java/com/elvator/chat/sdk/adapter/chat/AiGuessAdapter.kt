package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.SpeechGroupBean

/** The AI's guesses of what the player wants to ask. */
class AiGuessAdapter : BaseQuickAdapter<SpeechGroupBean, BaseViewHolder>(R.layout.star_item_ai_faq) {
    override fun convert(holder: BaseViewHolder, item: SpeechGroupBean) {
        holder.setText(R.id.tv_content, item.text)
    }
}
