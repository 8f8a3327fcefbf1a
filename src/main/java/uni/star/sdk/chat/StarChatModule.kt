/*
 * A uni-app module that exposes the chat SDK to JavaScript through a single entry point,
 * starSdkApi. That method reads the method name and a fastjson object, then dispatches to private
 * wrappers around StarChatSdk.getSdkApi(). The host Activity is taken from mUniSDKInstance when
 * the module is constructed, and again in initConfig if it is still null. initConfig needs that
 * Activity: if it is still missing, the !! there throws, and starSdkApi's catch only logs the
 * error. The two query calls answer through the UniJSCallback with a JSON object holding code
 * "20000", an empty msg and the value in data. The other calls send nothing back to JS, and
 * destroy releases the SDK.
 */
package uni.star.sdk.chat

import android.app.Activity
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.elvator.chat.sdk.StarChatSdk
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog

import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniDestroyableModule

class StarChatModule : UniDestroyableModule() {

    private val TAG = "STAR_LOG"

    /**
     * Used only to turn the incoming parameters into text for the log line; the values themselves
     * are read with fastjson.
     */
    private val _gson by lazy { Gson() }

    /**
     * Stays null until mUniSDKInstance supplies a context that is an Activity.
     */
    private var activity : Activity? = null

    init {
        // During construction, mUniSDKInstance may be null or may hold a context that is not an
        // Activity; activity then stays null until initConfig tries again.
        if (mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            activity = mUniSDKInstance.context as Activity
        }
        Log.d(TAG,"模块初始化--activity：$activity")
    }

    /**
     * 调用公共API
     * methodName方法名:
     * initConfig-参数:{"environmentType":"0","appKey":"<APP_KEY>"}
     */
    @UniJSMethod(uiThread = true)
    fun starSdkApi(methodName : String,jsonObject: JSONObject? = null ,jsCallback : UniJSCallback? = null) {
        try {
            // fastjson's JSONObject is a Map, so Gson can serialize it for logging; the result is
            // null when JS sent no parameters.
            val parameterJsonStr = jsonObject?.run { _gson.toJson(jsonObject) }
            Log.d(TAG,"触发插件API--methodName:${methodName}\n parameter:${parameterJsonStr}\n jsCallback:${jsCallback}" )
            // The four setter branches do nothing when jsonObject is null, while the two queries
            // need only jsCallback.
            when(methodName){
                // 初始化客服
                "initConfig" ->{
                    jsonObject?.let {
                        // 环境类型(0是测试环境，1是线上环境)：
                        val environmentType = jsonObject.getIntValue("environmentType")
                        val appKey = jsonObject.getString("appKey")
                        initConfig(environmentType,appKey)
                    }
                }
                // 更新用户信息 1-角色进入游戏后调用 2-玩家角色变化时调用
                "updateUserInfo" ->{
                    jsonObject?.let {
                        // 【必填】客服渠道
                        // "zh-cn":"简体中文"
                        // "zh-hans":"中文-繁体"
                        // "th"    :"泰文",
                        // "es"    :"西班牙语",
                        // "vi"    :"越南文",
                        // "de"    :"德文",
                        // "en"    :"英文",
                        // "id"    :"印尼文",
                        // "pt"    :"葡文",
                        // "pt-BR"  :"巴西文",
                        // "ja"    :"日文",
                        // "ko"    :"韩文",
                        val languageCode    = jsonObject.getString("languageCode")
                        // 【必填】聚合平台账号ID
                        val sdkAccountId    = jsonObject.getString("sdkAccountId")
                        // 【必填】游戏账号ID
                        val cpAccountId     = jsonObject.getString("cpAccountId")
                        // 【必填】玩家角色ID
                        val playerId        = jsonObject.getString("playerId")
                        // 【必填】区服ID
                        val serviceId       = jsonObject.getString("serviceId")
                        // 【必填】玩家角色名
                        val nickName        = jsonObject.getString("nickName")
                        // 【选填】玩家头像BASE64
                        val headBase64      = jsonObject.getString("headBase64")
                        // headBase64 is the only nullable parameter, so an absent optional avatar
                        // passes through as null.
                        updateUserInfo(languageCode,sdkAccountId,cpAccountId,playerId,serviceId,nickName,headBase64)
                    }
                }
                // 入口跳转/页面对接 主要用来快速对应页面
                "jumpToEntry" ->{
                    jsonObject?.let {
                        // 【必填】页面码
                        val entryCode = jsonObject.getString("entryCode")
                        jumpToEntry(entryCode)
                    }
                }
                // 设置Google推送token 登录时或token更新时调用 Google的Firebase推送token
                "setFireBaseToken" ->{
                    jsonObject?.let {
                        // 【必填】Google推送token
                        val fireBaseToken = jsonObject.getString("fireBaseToken")
                        setFireBaseToken(fireBaseToken)
                    }
                }
                // 查询未读消息数量
                "queryUnreadMessageNumber" ->{
                    // The query still runs when jsCallback is null, but its result is then
                    // dropped.
                    queryUnreadMessageNumber(jsCallback)
                }
                // 获取广告ID
                "getAdId" ->{
                    getAdId(jsCallback)
                }
                else ->{
                    // Unknown method names are only logged, and no callback is made to JS.
                    Log.e(TAG,"未匹配到该方法--methodName:${methodName}" )
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown in any branch, including the !! in initConfig, end here and are
            // not reported back to JS.
            Log.e(TAG,"调用客服插件API异常：${e}" )
        }
    }

    /**
     * 初始化客服
     * environmentType 环境类型(0是测试环境，1是线上环境)：
     * appKey
     */
    private fun initConfig(environmentType : Int, appKey : String){
        // activity为空时重新获取
        if (this.activity == null && mUniSDKInstance != null && mUniSDKInstance.context is Activity) {
            // This retry covers an Activity that was not yet available when the module was
            // constructed.
            activity = mUniSDKInstance.context as Activity
        }
        Log.d(TAG,"客服模块----initConfig--environmentType：${environmentType}>>>appKey:${appKey}>>>activity:${ this.activity }" )
        // activity!! throws NullPointerException when no Activity was found, so the SDK is not
        // initialized on that path.
        StarChatSdk.getSdkApi().initConfig(activity!!, environmentType, appKey)
    }

    /**
     * 更新用户信息 1-角色进入游戏后调用 2-玩家角色变化时调用
     *
     * 【必填】客服渠道
     * "zh-cn":"简体中文"
     * "zh-hans":"中文-繁体"
     * "th"    :"泰文",
     * "es"    :"西班牙语",
     * "vi"    :"越南文",
     * "de"    :"德文",
     * "en"    :"英文",
     * "id"    :"印尼文",
     * "pt"    :"葡文",
     * "pt-BR"  :"巴西文",
     * "ja"    :"日文",
     * "ko"    :"韩文",
     * languageCode : String,
     *
     * 【必填】聚合平台账号ID sdkAccountId : String,
     * 【必填】游戏账号ID cpAccountId : String,
     * 【必填】玩家角色ID playerId : String,
     * 【必填】区服ID serviceId : String,
     * 【必填】玩家角色名 nickName : String,
     * 【选填】玩家头像BASE64 headBase64 : String,
     */
    private fun updateUserInfo(languageCode : String, sdkAccountId : String, cpAccountId : String, playerId : String, serviceId : String, nickName : String, headBase64 : String?){
        StarChatSdk.getSdkApi().updateUserInfo(languageCode,sdkAccountId,cpAccountId,playerId,serviceId,nickName,headBase64)
    }

    /**
     * 入口跳转/页面对接 主要用来快速对应页面
     * 【必填】页面码
     */
    private fun jumpToEntry(entryCode : String){
        Log.d(TAG,"客服模块----jumpToEntry--entryCode：${entryCode}" )
        StarChatSdk.getSdkApi().jumpToEntry(entryCode)
    }


    /**
     * 设置Google推送token 登录时或token更新时调用 Google的Firebase推送token
     * 【必填】Google推送token
     */
    private fun setFireBaseToken(fireBaseToken : String){
        Log.d(TAG,"客服模块----setFireBaseToken--fireBaseToken：${fireBaseToken}" )
        StarChatSdk.getSdkApi().setFireBaseToken(fireBaseToken)
    }

    /**
     * 查询未读消息数
     */
    private fun queryUnreadMessageNumber(jsCallback : UniJSCallback?){
        Log.d(TAG,"查询未读消息数量" )
        // The reply is built inside the listener, so JS receives it only when the SDK calls
        // queryUnreadMessageBack.
        StarChatSdk.getSdkApi().queryUnreadMessageNumber(object : QueryUnreadMessageListener{
            override fun queryUnreadMessageBack(unreadNumber: Int) {
                Log.d(TAG,"查询未读消息数量结果：${unreadNumber}")

                val ret = JSONObject()
                // code is the string "20000", not a number, so for three unread messages JS
                // receives {code:"20000", msg:"", data:3}.
                ret["code"] = "20000"
                ret["msg"] = ""
                ret["data"] = unreadNumber


                jsCallback?.invoke(ret)
            }
        })
    }

    /**
     * 获取广告ID
     */
    private fun getAdId(jsCallback : UniJSCallback?){
        "获取Google的广告ID:${MConstant.AD_ID}".wLog(isShow = true)
        val adId = MConstant.AD_ID
        // When AD_ID is null the callback is never invoked, so JS gets no reply rather than an
        // error object.
        if(null != adId){
            val ret = JSONObject()
            ret["code"] = "20000"
            ret["msg"] = ""
            ret["data"] = adId

            jsCallback?.invoke(ret)
        }
    }


    /**
     * 模块销毁时释放客服SDK
     */
    override fun destroy() {
        // The uni-app framework calls this when the module is destroyed, and it releases the
        // shared SDK through onDestroy.
        StarChatSdk.getSdkApi().onDestroy()
    }

}
