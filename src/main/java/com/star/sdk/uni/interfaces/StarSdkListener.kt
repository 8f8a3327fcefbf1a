package com.star.sdk.uni.interfaces

import com.google.firebase.messaging.RemoteMessage

/**
 * sdk事件返回
 */
interface StarSdkListener {
    /**
     * 支付成功
     */
    fun paySuccess(str:String?=null)

    /**
     * 支付失败
     */
    fun payFailed(code:Int?=0,msg: String?=null)

    /**
     * 授权事件
     * */
    fun authResult(type: Int, code:Int?=null,msg:String?=null,authInfo:String?=null)

    /**
     * 查询更多游戏内的订单
     * */
    fun queryPurchaseHistory(code: Int?=0, msg: String?=null, records:String?=null)

    /**
     * 删除图片
     * */
    fun deletePictureResult(code: Int?=0,msg: String?=null, imgPath:String?=null)

    /**
     * 调起分享页面回调
     * */
    fun shareResult(code: Int)

    /**
     * 广告加载状态回调
     * */
    fun onRewardAdLoadStateChanged(gameSlotId:String?,state:String?,code:Int?,msg:String?)

    /**
     * 广告播放状态回调
     * */
    fun onRewardAdPlayStateChanged(gameSlotId:String?,state:String?)

    /**
     * firebase 推送消息
     * */
    fun fireBaseMessageReceived(message: RemoteMessage?)

    /**
     * firebase 推送 token
     * */
    fun fireBaseTokenResult(code:Int?=0,msg:String?=null,token:String?=null)

}
