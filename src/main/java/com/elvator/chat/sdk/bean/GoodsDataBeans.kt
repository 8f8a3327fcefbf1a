package com.elvator.chat.sdk.bean

/** A goods item or an order (isOrderData) with its goods in items. created_at is in seconds. */
data class GoodsDataBeans(
    val name: String? = null,
    val image: String? = null,
    val price: String? = null,
    var status_text: String? = null,
    val goods_status: String? = null,
    val items: MutableList<GoodsDataBeans>? = null,
    val sku_id: String? = null,
    val sku_list: List<Any>? = null,
    val isOrderData: Boolean = false,
    val order_id: String? = null,
    val created_at: Long? = null,
    val player_jump_url: String? = null
) {
    /** The status of the goods with [skuId] in this order, else of the first goods. */
    fun getOrderGoodsStatus(skuId: String? = null): CharSequence? =
        (items?.firstOrNull { skuId == null || it.sku_id == skuId } ?: this).goods_status
}
