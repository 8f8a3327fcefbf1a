package com.elvator.chat.sdk.adapter.chat

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentGlossaryBean
import com.elvator.chat.sdk.common.listener.CommentGlossaryBackListener

/**
 * The tags of a comment. [type] 0: the player picks and drops tags, each change told to
 * [listener] with the whole list; 1: a submitted comment's tags, shown only.
 */
class CommentGlossaryAdapter(
    private val type: Int = 0,
    private val listener: CommentGlossaryBackListener? = null
) : BaseQuickAdapter<CommentGlossaryBean, BaseViewHolder>(R.layout.star_item_comment_glossary) {

    init {
        if (type == 0) setOnItemClickListener { _, _, position ->
            data[position].isCheck = !data[position].isCheck
            notifyItemChanged(position)
            listener?.callBack(data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CommentGlossaryBean) {
        holder.getView<TextView>(R.id.tv_content).apply {
            text = item.text
            val checked = item.isCheck || type == 1
            setTextColor(ContextCompat.getColor(context, if (checked) R.color.white else R.color.star_303133))
            setBackgroundResource(if (checked) R.drawable.star_shape_217dff_6dp else R.drawable.star_bord_dcdfe6_white_6dp)
        }
    }
}
