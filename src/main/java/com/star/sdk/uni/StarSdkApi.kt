/*
 * Puts in-app billing, Facebook login, event logging, a rewarded-ad SDK and Firebase messaging
 * behind one object and sends all their results to a single StarSdkListener. init must run first,
 * because it builds the billing and login helpers from the context and registers the Firebase
 * listener. If init has not run, or ran with a null context, pay, login and activity-result
 * forwarding do nothing because the helpers stay null.
 */
package com.star.sdk.uni

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.star.sdk.uni.interfaces.FireBaseListener
import com.star.sdk.uni.interfaces.StarLoginResult
import com.star.sdk.uni.interfaces.StarPayResult
import com.star.sdk.uni.interfaces.StarSdkListener
import com.star.sdk.uni.third.EventDot
import com.star.sdk.uni.third.FacebookLoginManager
import com.star.sdk.uni.third.GooglePayUtils
import com.star.sdk.uni.third.StarFirebaseMsgService
import com.star.sdk.uni.tools.WCommonUtil.wLogD
import com.star.seaartad.AdConstants
import com.star.seaartad.IElvaTorListener
import com.star.seaartad.SelraVexUtil

class StarSdkApi {
    private var googlePayUtils: GooglePayUtils? = null
    private var fb: FacebookLoginManager? = null
    private var context: Context? = null

    fun init(context: Context?) {
        this.context = context
        //初始化EventDot
        EventDot.getInstance()?.init(context)
        // Everything below needs a context, and that includes hooking up the Firebase listener, so
        // with a null context push callbacks never reach this object; fireBaseListener is declared
        // further down, but property initializers run at construction, so it is already set here.
        if (context != null) {
            //初始化GooglePayUtils
            googlePayUtils = GooglePayUtils(context) { it ->
                "支付结果返回$it".wLogD()
                // Each billing result variant maps to one listener method; sdkListener is read
                // when the callback fires, not when init runs, so a listener set after init still
                // receives results, and without one they are dropped.
                when (it) {
                    is StarPayResult.Success -> {
                        sdkListener?.paySuccess(it.str)
                    }
                    is StarPayResult.Failed -> {
                        sdkListener?.payFailed(it.code, it.error)
                    }
                    is StarPayResult.QueryPurchaseHistory -> {
                        sdkListener?.queryPurchaseHistory(it.code, it.error, it.data)
                    }
                }
            }
            // Purchases requested before this point are ignored because googlePayUtils is still
            // null.
            googlePayUtils?.init()

            //初始化FacebookLoginManager
            fb = FacebookLoginManager(context) { it ->
                when (it) {
                    is StarLoginResult.AuthResult -> {
                        "FACEBOOK 授权结果type${it.type}".wLogD()
                        sdkListener?.authResult(it.type, it.code, it.msg, it.authInfo)
                    }
                }
            }
            //FCM回调
            StarFirebaseMsgService.fireBaseMsgListener = fireBaseListener
        }
    }

    /**
     * This is the only receiver for every result; setSdkListener replaces it rather than adding
     * another.
     */
    private var sdkListener: StarSdkListener? = null

    fun setSdkListener(listener: StarSdkListener) {
        sdkListener = listener
    }

    /**
     * 内购支付
     */
    fun googlePay(activity: Activity?, productId: String, isSub: Boolean, orderId: String? = null, accountId:String? = null, oldProductId: String? = null, subscriptionReplacementMode: Int? = null) {
        // All arguments are passed on as given, including the optional nulls.
        googlePayUtils?.pay(activity, productId, isSub, orderId, accountId, oldProductId, subscriptionReplacementMode)
    }

    /**
     * 打点
     */
    fun afLogEvent(eventName: String?, eventValueMap: Map<String, Any>?) {
        // This uses the context saved by init, so before init it passes null.
        EventDot.getInstance()?.afLogEvent(
            context,
            eventName,
            eventValueMap
        )
    }

    //获取 AppsFlyer ID
    val appsFlyerId
        get() = EventDot.getInstance()?.getAppsFlyerId(context)

    /**
     * FaceBook登陆
     */
    fun faceBookAuth(activity: Activity?) {
        "触发faceBookAuth方法activity：$activity".wLogD()
        // A null activity or a login helper not yet created makes this a no-op; the outcome is
        // reported through the authResult callback wired in init.
        activity?.let { fb?.authLogin(it) }
    }

    private val adsListener = object : IElvaTorListener {
        override fun onRewardAdLoadStateChanged(
            gameSlotId: String?,
            state: AdConstants.RewardLoadState?,
            code: Int,
            msg: String?
        ) {
            "onRewardAdLoadStateChanged --gameSlotId：${gameSlotId} state:${state}\ncode:${code} msg:${msg}".wLogD()
            // Only the enum constant's name string is forwarded, and a null state becomes null.
            sdkListener?.onRewardAdLoadStateChanged(gameSlotId, state?.name, code, msg)

        }

        override fun onRewardAdPlayStateChanged(
            gameSlotId: String?,
            state: AdConstants.RewardPlayState?,
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?
        ) {
            "onRewardAdPlayStateChanged --gameSlotId：${gameSlotId}\nstate:${state}\nrewardVerify:${rewardVerify}\nrewardAmount:${rewardAmount}\nrewardName:${rewardName}".wLogD()
            // rewardVerify, rewardAmount and rewardName are only logged here and are not
            // forwarded.
            sdkListener?.onRewardAdPlayStateChanged(gameSlotId, state?.name)
        }
    }


    fun adsInit(activity: Activity?, gameId: Int, environment: String) {
        activity?.let {
            // The listener is set on the same singleton right after initSDK; with a null activity
            // neither happens, and no ad events reach sdkListener.
            SelraVexUtil.getInstance().initSDK(gameId, activity, environment)
            SelraVexUtil.getInstance().setListener(adsListener)
        }
    }

    fun showAd(gameSlotID: String?) {
        // A null slot id is ignored without any callback.
        gameSlotID?.let { SelraVexUtil.getInstance().show(it) }
    }

    private val fireBaseListener = object : FireBaseListener {
        override fun onNewToken(token: String?) {
            sdkListener?.fireBaseTokenResult(0, "onNewToken", token)
        }

        override fun onMessageReceived(message: RemoteMessage?) {
            sdkListener?.fireBaseMessageReceived(message)
        }

    }

    fun getFireBaseToken() {
        // The result arrives asynchronously through fireBaseTokenResult: code -1 with the
        // exception message on failure, 20000 with the token on success, while tokens pushed by
        // onNewToken use code 0.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                "获取FCM注册令牌失败exception:${task.exception}".wLogD()
                sdkListener?.fireBaseTokenResult(-1, task.exception?.message)
                return@OnCompleteListener
            }
            val token = task.result
            "获取到的FireBase Token：$token".wLogD()
            sdkListener?.fireBaseTokenResult(20000, "成功获取到FireBaseToken", token)
        })
    }

    /**
     * 销毁google
     */
    fun destroy() {
        // Only the billing helper is released; the login and ad objects are left as they are.
        googlePayUtils?.destroy()
    }



    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here so that the login helper can read the
        // returned intent.
        fb?.onActivityResult(requestCode, resultCode, data)
    }
}
