/*
 * Exposes the chat SDK to JS under the name CustomerServiceModule: each method posts a single call
 * on StarChatSdk.getSdkApi() to the UI queue thread and returns at once. initConfig, which needs a
 * current activity, starts the SDK's session; updateUserInfo and setFireBaseToken may come before
 * it, since the SDK keeps their values and sends them once the session exists. invalidate closes
 * the SDK's socket when React Native drops the module.
 */
package ai.selravex

import android.util.Log
import com.elvator.chat.sdk.StarChatSdk
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReactMethod

/**
 * RN bridge to the customer-service chat SDK: the calls uni.star.sdk.chat.StarChatModule makes on
 * StarChatSdk.getSdkApi(). They run on the UI thread, in call order.
 */
class CustomerServiceModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "CustomerServiceModule"

    /** environmentType: 0 test, 1 production. */
    @ReactMethod
    fun initConfig(environmentType: Int, appKey: String) {
        reactContext.runOnUiQueueThread {
            val activity = reactContext.currentActivity
            // With no activity in front the call is dropped with a warning; JS has to call again
            // to start the SDK.
            if (activity == null) {
                Log.w(TAG, "initConfig skipped: no current activity")
            } else {
                StarChatSdk.getSdkApi().initConfig(activity, environmentType, appKey)
            }
        }
    }

    /** The keys StarChatModule reads; headBase64 is optional. */
    @ReactMethod
    fun updateUserInfo(info: ReadableMap) {
        reactContext.runOnUiQueueThread {
            StarChatSdk.getSdkApi().updateUserInfo(
                info.getString("languageCode"),
                info.getString("sdkAccountId"),
                info.getString("cpAccountId"),
                info.getString("playerId"),
                info.getString("serviceId"),
                info.getString("nickName"),
                info.getString("headBase64"),
            )
        }
    }

    @ReactMethod
    fun jumpToEntry(entryCode: String) {
        reactContext.runOnUiQueueThread { StarChatSdk.getSdkApi().jumpToEntry(entryCode) }
    }

    @ReactMethod
    fun setFireBaseToken(token: String) {
        reactContext.runOnUiQueueThread { StarChatSdk.getSdkApi().setFireBaseToken(token) }
    }

    @ReactMethod
    fun queryUnreadMessageNumber(promise: Promise) {
        reactContext.runOnUiQueueThread {
            // The SDK answers through the listener before returning, with 0 when initConfig has
            // not yet set its context.
            StarChatSdk.getSdkApi().queryUnreadMessageNumber(object : QueryUnreadMessageListener {
                override fun queryUnreadMessageBack(unreadNumber: Int) {
                    promise.resolve(unreadNumber)
                }
            })
        }
    }

    override fun invalidate() {
        // Closes the SDK's socket for good; this runs on the caller's thread, not the UI queue.
        StarChatSdk.getSdkApi().onDestroy()
        super.invalidate()
    }

    companion object {
        private const val TAG = "CustomerService"
    }
}
