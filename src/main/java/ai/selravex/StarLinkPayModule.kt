/*
 * Bridges JavaScript to the StarLinkPay SDK: JS calls init, optionally setAccessToken, then
 * startWebPay with an order id, and every outcome returns as a device event named with a
 * StarLinkPay_ prefix rather than through a promise. The pay-result listener is registered inside
 * the SDK's init callback, so results are forwarded only after that callback has fired. Errors
 * raised on the native side reuse the onPayError event, with code -1 when no Activity is attached
 * and -2 when the SDK call throws.
 */
package ai.selravex

import android.app.Activity
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.star.sdk.linkpay.StarLinkPay
import com.star.sdk.linkpay.listener.StarLinkPayResultListener

class StarLinkPayModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "StarLinkPayModule"

    private fun sendEvent(eventName: String, params: WritableMap) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun init(environment: Int, clientId: String) {
        try {
            // The trailing lambda runs once the SDK reports init finished; only then is the
            // listener installed and onInitSuccess emitted.
            StarLinkPay.init(reactContext, environment, clientId) {
                setupPayResultListener()

                val params = Arguments.createMap().apply {
                    putString("message", "init success")
                    putInt("environment", environment)
                }
                sendEvent("StarLinkPay_onInitSuccess", params)
            }
            Log.d("StarLinkPayModule", "init ok, env=$environment, clientId=$clientId")
        } catch (e: Exception) {
            Log.e("StarLinkPayModule", "init failed", e)
        }
    }

    private fun setupPayResultListener() {
        StarLinkPay.setPayResultListener(object : StarLinkPayResultListener {
            override fun onPaySuccess(sysOrderId: String?) {
                val params = Arguments.createMap().apply {
                    // Null SDK fields become empty strings so JS always receives string values.
                    putString("sysOrderId", sysOrderId ?: "")
                }
                sendEvent("StarLinkPay_onPaySuccess", params)
                Log.d("StarLinkPayModule", "onPaySuccess sysOrderId=$sysOrderId")
            }

            override fun onPayError(sysOrderId: String?, code: Int, msg: String?) {
                val params = Arguments.createMap().apply {
                    putString("sysOrderId", sysOrderId ?: "")
                    putInt("code", code)
                    putString("msg", msg ?: "")
                }
                sendEvent("StarLinkPay_onPayError", params)
                Log.e("StarLinkPayModule", "onPayError sysOrderId=$sysOrderId code=$code msg=$msg")
            }
        })
    }

    @ReactMethod
    fun setAccessToken(token: String?) {
        // Passed straight to the SDK; null is accepted.
        StarLinkPay.setAccessToken(token)
    }

    // JS: startWebPay(sysOrderId)
    @ReactMethod
    fun startWebPay(sysOrderId: String) {
        val activity: Activity? = reactContext.currentActivity
        // Without an Activity the SDK cannot be called, so a -1 onPayError is emitted in place of
        // an SDK result.
        if (activity == null) {
            Log.e("StarLinkPayModule", "startWebPay failed: Activity 未就绪, sysOrderId=$sysOrderId")
            val params = Arguments.createMap().apply {
                putString("sysOrderId", sysOrderId)
                putInt("code", -1)
                putString("msg", "Activity 未就绪，无法调起支付")
            }
            sendEvent("StarLinkPay_onPayError", params)
            return
        }

        try {
            StarLinkPay.startWebPay(activity, sysOrderId)

            // Sent as soon as the SDK call returns without throwing, not on any confirmation from
            // the SDK.
            sendEvent("StarLinkPay_onBrowserOpened", Arguments.createMap())
            Log.d("StarLinkPayModule", "onBrowserOpened")
        } catch (e: Exception) {
            Log.e("StarLinkPayModule", "startWebPay exception", e)
            val params = Arguments.createMap().apply {
                putString("sysOrderId", sysOrderId)
                // -2 marks a native exception, carrying its message or a fallback text.
                putInt("code", -2)
                putString("msg", e.message ?: "调起支付异常")
            }
            sendEvent("StarLinkPay_onPayError", params)
        }
    }

    @ReactMethod fun addListener(eventName: String) {}
    @ReactMethod fun removeListeners(count: Int) {}
}
