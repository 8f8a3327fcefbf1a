package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import com.elvator.chat.sdk.bean.ContentListItemBean
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/** A list message's items as MsgListAdapter shows them, padded with blank rows to [setMaxSize] so the bubble keeps its height across tabs. */
class MsgListAdapterV2(activity: Activity, vm: ChatViewModel?, item: Message, type: Int?) : MsgListAdapter(activity, vm, item, type) {
    private var maxSize = 0

    fun setMaxSize(maxSize: Int) {
        this.maxSize = maxSize
    }

    override fun setNewInstance(list: MutableList<ContentListItemBean?>?) {
        super.setNewInstance(list?.toMutableList()?.apply { while (size < maxSize) add(null) })
    }
}
