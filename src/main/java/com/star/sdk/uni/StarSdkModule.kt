/*
 * Bridges a uni-app JavaScript layer to a native SDK object obtained from StarSdkAppProxy.
 * JavaScript calls starSdkApi with a method name and optional JSON parameters, and the matching
 * private helper reads fields from that JSON and forwards them to sdkApi. Results arrive later
 * through sdkListener, which init registers, and each one is turned into a uni-app global event by
 * globalEvent or globalEventV2. The shared activity field is refreshed from the uni instance's
 * context before the ads, auth and pay calls. The destroy and onActivityResult lifecycle hooks are
 * passed on to the SDK.
 */
package com.star.sdk.uni

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.star.sdk.uni.interfaces.StarSdkListener
import com.star.sdk.uni.tools.WCommonUtil
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.common.UniDestroyableModule

class StarSdkModule : UniDestroyableModule() {

    /**
     * 主Activity
     */
    private var activity: Activity? = null

    /**
     * Used only to serialize parameters and maps into log text.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Init reads this first, so StarSdkAppProxy.sdkApi must already be available when the module
     * is constructed.
     */
    private val sdkApi: StarSdkApi by lazy {
        StarSdkAppProxy.sdkApi
    }

    /**
     * SDK回调
     */
    private val sdkListener = object : StarSdkListener {

        /**
         * 授权结果回调
         */
        override fun authResult(authType: Int, code: Int?, msg: String?, authInfo: String?) {
            // The SDK's code and msg pass through unchanged, and authType and authInfo are wrapped
            // as the data object.
            val obj = JSONObject()
            obj["authInfo"] = authInfo
            obj["authType"] = authType
            globalEvent("AuthResult", code, msg, obj)
        }

        /**
         * GOOGLE PAY成功支付回调
         */
        override fun paySuccess(data: String?) {
            // No code is passed, so the default 20000 is sent, along with a fixed success message.
            globalEvent("GooglePaySuccess", msg = "支付成功", data = data)
        }

        /** GOOGLE PAY失败支付回调 */
        override fun payFailed(code: Int?, msg: String?) {
            globalEvent("GooglePayFailed", code, msg)
        }

        /**
         * 视频广告播放状态监听
         */
        override fun onRewardAdPlayStateChanged(gameSlotId: String?, state: String?) {
            val obj = JSONObject()
            obj["gameSlotId"] = gameSlotId
            obj["state"] = state
            // Code falls back to the default 20000 and msg is an empty string.
            globalEvent("onRewardAdPlayStateChanged", msg = "", data = obj)
        }

        /**
         * 视频广告加载状态监听
         */
        override fun onRewardAdLoadStateChanged(
            gameSlotId: String?,
            state: String?,
            code: Int?,
            msg: String?
        ) {
            val obj = JSONObject()
            obj["gameSlotId"] = gameSlotId
            obj["state"] = state
            globalEvent("onRewardAdLoadStateChanged", code = code, msg = msg, data = obj)
        }

        // The token is sent as the bare data value under its own event name, not through the
        // shared StarSdkEvent channel.
        override fun fireBaseTokenResult(code: Int?, msg: String?, token: String?) {
            globalEventV2(
                "fireBaseTokenResult",
                code,
                msg, token
            )
        }

        // Code here is 2000, not the 20000 default used elsewhere, and the RemoteMessage object is
        // placed in data as it is.
        override fun fireBaseMessageReceived(message: RemoteMessage?) {
            globalEventV2(
                "fireBaseMessageReceived",
                code = 2000,
                msg = "",
                data = message
            )
        }

        // This callback and the two below it emit no event, so JavaScript never hears about these
        // results.
        override fun shareResult(code: Int) {}

        override fun deletePictureResult(code: Int?, msg: String?, imgPath: String?) {}

        override fun queryPurchaseHistory(
            responseCode: Int?,
            debugMessage: String?,
            purchaseHistoryRecordList: String?
        ) {

        }

    }

    /**
     * The listener is registered before the token request is made.
     */
    init {
        WCommonUtil.wLogD(
            "StarSdkModule-模块初始化--application:${StarSdkAppProxy.application}",
            immediatelyPrint = true
        )
        // 注册sdk回调
        sdkApi.setSdkListener(sdkListener)
        // 启动获取firebase token
        sdkApi.getFireBaseToken()
    }

    /**
     * uni-app插件API。
     */
    @UniJSMethod(uiThread = true)
    fun starSdkApi(methodName: String, jsonObject: JSONObject? = null) {
        // Any exception thrown during dispatch or parameter reading is only logged, and the
        // JavaScript caller receives no error event.
        try {
            // Serialized only for the log line and never passed on.
            val parameterStr = if (jsonObject != null) gson.toJson(jsonObject) else null
            WCommonUtil.wLogD("触发插件API--methodName:$methodName\n parameter:$parameterStr")
            when (methodName) {
                "sdkInit" -> {
                    sdkInit()
                }
                "adsInit" -> {
                    adsInit(jsonObject)
                }
                "showAd" -> {
                    showAd(jsonObject)
                }
                "getAppsFlyerId" -> {
                    getAppsFlyerId()
                }
                "afLogEvent" -> {
                    afLogEvent(jsonObject)
                }
                "authLogin" -> {
                    authLogin(jsonObject)
                }
                "googlePay" -> {
                    googlePay(jsonObject)
                }
                else -> {
                    // An unknown method name is only logged, and nothing is returned to
                    // JavaScript.
                    WCommonUtil.wLogD("未匹配到该方法--methodName:$methodName")
                }
            }
        } catch (e: Exception) {
            WCommonUtil.wLogD("调用原生插件API异常：$e")
        }
    }
    // -------------------------- API内部方法 --------------------------

    /**
     * 获取并初始化sdk activity
     */
    private fun sdkInit() {
        // Sets activity only once, while it is still null, whereas the ads, auth and pay helpers
        // overwrite it on every call.
        if (activity == null && mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            activity = mUniSDKInstance.context as Activity
        }
    }

    /**
     * 全局事件触发
     */
    private fun globalEvent(
        eventKey: String,
        code: Int? = 20000,
        msg: String? = null,
        data: Any? = null
    ) {
        // Every event goes out under the single name StarSdkEvent, so JavaScript tells events
        // apart by eventKey. For example, authResult produces {eventKey:"AuthResult", code, msg,
        // data:{authInfo, authType}}.
        val map = HashMap<String, Any?>()
        map["eventKey"] = eventKey
        map["code"] = code
        map["msg"] = msg
        map["data"] = data
        mUniSDKInstance.fireGlobalEventCallback("StarSdkEvent", map)
    }

    /**
     * Unlike globalEvent, this adds no eventKey, and the event name itself is the channel
     * JavaScript listens on.
     */
    private fun globalEventV2(eventName:String,code: Int? = 20000, msg: String? = null, data:Any? =null){
        val map = HashMap<String, Any?>()
        map["code"] = code
        map["msg"] = msg
        map["data"] = data
        WCommonUtil.wLogD("准备执行GlobalEvent eventName:$eventName\n code:$code  msg:$msg\ndata:$data")
        mUniSDKInstance.fireGlobalEventCallback(eventName, map)
    }

    /**
     *  AF 事件打点
     */
    private fun afLogEvent(jsonObject: JSONObject? = null) {
        if (jsonObject != null) {
            val eventName = jsonObject.getString("eventName")
            val eventValuesMap = HashMap<String, Any>()
            // eventValues is expected as JSON text in a string and is parsed into a map below.
            val eventValues = jsonObject.getString("eventValues")
            // If eventValues is missing or empty, the event is still logged to the SDK, with an
            // empty map.
            if (!TextUtils.isEmpty(eventValues)) {
                try {
                    val valuesJsonObj = org.json.JSONObject(eventValues)
                    valuesJsonObj.keys().forEach {
                        eventValuesMap[it] = valuesJsonObj.get(it)
                    }
                    WCommonUtil.wLogD("AF日志事件打点--eventName：$eventName\neventValues:$eventValues\nmap:${gson.toJson(eventValuesMap)}")
                } catch (e: Exception) {
                    WCommonUtil.wLogD("AF-事件打点异常：$e")
                }
            }
            sdkApi.afLogEvent(eventName, eventValuesMap)
        }
    }


    /**
     * 获取AF ID
     */
    private fun getAppsFlyerId() {
        val appsFlyerId = sdkApi.appsFlyerId
        // When the SDK has no id yet, no event is fired and JavaScript gets no reply.
        if (appsFlyerId != null) globalEvent("getAppsFlyerId", data = appsFlyerId)
    }

    /**
     * 发起GooglePay
     */
    private fun googlePay(jsonObject: JSONObject? = null) {
        // If the context is not an Activity, the previously stored value is used, and it may still
        // be null.
        if (mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            activity = mUniSDKInstance.context as Activity
        }
        if (jsonObject != null) {
            val productId = jsonObject.getString("productId")
            val isSub = jsonObject.getBoolean("isSub")
            val orderId = jsonObject.getString("orderId")
            val accountId = jsonObject.getString("accountId")
            val oldProductId = jsonObject.getString("oldProductId")
            // 订阅商品的替换方式
            val subscriptionReplacementMode = jsonObject.getIntValue("subscriptionReplacementMode")
            sdkApi.googlePay(
                activity,
                productId,
                isSub,
                orderId,
                accountId,
                oldProductId,
                subscriptionReplacementMode
            )
        }
    }

    /**
     * 三方授权
     */
    private fun authLogin(jsonObject: JSONObject? = null) {
        if (mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            activity = mUniSDKInstance.context as Activity
        }
        // This is null when no parameters are given. Only channel 3 starts Facebook auth, and any
        // other value is just logged.
        val authChannel = jsonObject?.getIntValue("authChannel")
        WCommonUtil.wLogD("三方授权-authChannel：$authChannel")
        when (authChannel) {
            3 -> {
                sdkApi.faceBookAuth(activity)
            }
        }
    }

    /**
     * 广告初始化
     */
    private fun adsInit(jsonObject: JSONObject? = null) {
        if (mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            activity = mUniSDKInstance.context as Activity
        }
        if (jsonObject != null) {
            val gameId = jsonObject.getIntValue("gameId")
            // A missing environmentType reads as 0, which maps to "Beta". A value of 1 maps to
            // "Release", and 2 or any other value maps to "formal".
            val debugMode = jsonObject.getIntValue("environmentType").let {
                return@let when (it) {
                    0 -> "Beta"
                    1 -> "Release"
                    else -> "formal"
                }
            }
            sdkApi.adsInit(activity, gameId, debugMode)
        }
    }

    private fun showAd(jsonObject: JSONObject? = null) {
        // Reads the key "gameSlotID" and passes null when no parameters are given.
        sdkApi.showAd(jsonObject?.getString("gameSlotID"))
    }


    /**
     * 销毁回调
     */
    override fun destroy() {
        WCommonUtil.wLogD("StarSdkModule--执行了destroy")
        // Only the SDK is torn down here, and the listener reference is not cleared.
        sdkApi.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The super call runs first, then the result is forwarded so SDK flows started from this
        // module, such as Facebook auth, can receive it.
        super.onActivityResult(requestCode, resultCode, data)
        sdkApi.onActivityResult(requestCode, resultCode, data)
    }
}
