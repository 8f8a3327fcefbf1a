/*
 * Shows a tab list message's titles as a strip with one checked tab; checkedTabIndex is its only
 * state, changed by taps or by setCheckedTabIndex and read in convert.
 */
package com.elvator.chat.sdk.adapter.chat

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MsgTabItemBean

/** The tab titles of a tab list message; a tapped tab becomes the checked one and is told to [onTab]. */
class MsgTab4Adapter(private val onTab: (Int) -> Unit) : BaseQuickAdapter<MsgTabItemBean, BaseViewHolder>(R.layout.star_item_msg_tab) {
    /**
     * Starts at 0, so the first tab shows checked.
     */
    private var checkedTabIndex = 0

    init {
        setOnItemClickListener { _, _, position ->
            setCheckedTabIndex(position)
            // A full redraw, since the old and the new checked rows both change their look.
            notifyDataSetChanged()
            onTab(position)
        }
    }

    /**
     * Sets the index without redrawing, so a caller doing this after binding must notify.
     */
    fun setCheckedTabIndex(index: Int) {
        checkedTabIndex = index
    }

    override fun convert(holder: BaseViewHolder, item: MsgTabItemBean) {
        holder.getView<TextView>(R.id.tv_title).apply {
            text = item.title
            val checked = holder.adapterPosition == checkedTabIndex
            setTextColor(ContextCompat.getColor(context, if (checked) R.color.white else R.color.star_303133))
            setBackgroundResource(if (checked) R.drawable.star_shape_217dff_6dp else R.drawable.star_shape_f5f5f5_6dp)
        }
    }
}
