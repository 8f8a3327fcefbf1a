package com.elvator.chat.sdk.adapter.goods

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.common.tools.loadImage

/**
 * The goods of a goods or order card ([goodsData]), or of a goods list: picture, name, price and
 * status; with [enableClickable] a tapped one goes to [onClick].
 */
class GoodsAdapter(
    private val goodsData: GoodsDataBeans,
    private val enableClickable: Boolean,
    private val onClick: (GoodsDataBeans) -> Unit
) : BaseQuickAdapter<GoodsDataBeans, BaseViewHolder>(R.layout.star_item_goods) {

    init {
        if (enableClickable) setOnItemClickListener { _, _, position -> onClick(data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDataBeans) {
        val goods = item.items?.firstOrNull() ?: item
        holder.setText(R.id.tv_goodsName, goods.name)
        holder.setText(R.id.tv_goodsPrice, goods.price)
        holder.setText(R.id.tv_goodsStatus, if (goodsData.isOrderData) goodsData.getOrderGoodsStatus(item.sku_id) else item.status_text ?: item.goods_status)
        holder.getView<ImageView>(R.id.img_goods).loadImage(goods.image)
    }
}
