package com.star.sdk.uni.interfaces

/**
 * 支付相关处理结果
 */
sealed class StarPayResult{
    //支付成功
    data class Success(val str:String? = null):StarPayResult()

    //支付失败
    data class Failed(val code:Int?=0,val error:String?=null):StarPayResult()

    //查询历史订单
    data class QueryPurchaseHistory(val code: Int?=0,val error: String?=null,val data:String?=null):StarPayResult()
}
