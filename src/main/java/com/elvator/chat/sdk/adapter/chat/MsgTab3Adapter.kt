/*
 * Shows every tab of a tab list message at once: each row binds a tab's title and gives its nested
 * list a fresh MsgListAdapter over that tab's items.
 */
package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/** The tabs of a tab list message side by side, each its title over its items. */
class MsgTab3Adapter(
    private val activity: Activity,
    private val vm: ChatViewModel?,
    private val item: Message,
    private val type: Int?
) : BaseQuickAdapter<MsgTabItemBean, BaseViewHolder>(R.layout.star_item_msg_tab3) {
    override fun convert(holder: BaseViewHolder, item: MsgTabItemBean) {
        holder.setText(R.id.tv_title, item.title)
        // Built with the outer message, not the tab; a recycled row gets a new adapter, which
        // drops its old list.
        holder.getView<RecyclerView>(R.id.rv_list).adapter = MsgListAdapter(activity, vm, this.item, type).also {
            it.setNewInstance(item.items?.toMutableList())
        }
    }
}
