/*
 * Retrofit service that fetches an order's checkout URL; the answer wraps a CheckoutUrlBean whose
 * checkout_url may be null.
 */
package com.star.sdk.linkpay.net

import com.star.seaartsdk.network.base.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * StarLinkPay 接口
 */
interface StarLinkPayApi {
    /** 获取订单的收银台地址 */
    @GET("pay/checkout_url")
    suspend fun getCheckoutUrl(@Query("sys_order_id") sysOrderId: String): BaseResponse<CheckoutUrlBean>
}

data class CheckoutUrlBean(val checkout_url: String? = null)
