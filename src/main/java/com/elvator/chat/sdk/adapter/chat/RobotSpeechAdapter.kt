package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.SpeechItem

/** The robot's options (guesses or fixed nodes); ChatControl.bindRobotSpeech handles the taps. */
class RobotSpeechAdapter : BaseQuickAdapter<SpeechItem, BaseViewHolder>(R.layout.star_item_robot_speech) {
    override fun convert(holder: BaseViewHolder, item: SpeechItem) {
        holder.setText(R.id.tv_content, item.name ?: item.text)
    }
}
