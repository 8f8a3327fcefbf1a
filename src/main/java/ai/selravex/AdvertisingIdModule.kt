/*
 * Exposes two promise-based calls to React Native JavaScript. getAdvertisingId does the Play
 * services lookup on a new background thread and resolves a map with the id and the
 * limit-ad-tracking flag, or rejects with a code for each failure kind. getAppLinkData turns on
 * and initializes the Facebook SDK, then races a deferred app-link fetch against a five-second
 * timer on the main looper. Settle attempts that may come second are wrapped so they cannot throw
 * out.
 */
package ai.selravex

import com.facebook.applinks.AppLinkData
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import kotlin.concurrent.thread

class AdvertisingIdModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    // JavaScript looks this module up by this exact string, so changing it changes the name
    // callers must use.
    return "AdvertisingIdModule"
  }

  /**
   * 获取广告ID
   * @param promise 返回广告ID信息
   */
  @ReactMethod
  fun getAdvertisingId(promise: Promise) {
    // getAdvertisingIdInfo blocks on a service call and may not run on the main thread, so the
    // lookup and the promise settlement both happen on this new thread.
    thread(start = true) {
      try {
        val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(reactContext)
        val adId = advertisingIdInfo.id
        val isLimitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled

        val result = Arguments.createMap()
        result.putString("id", adId)
        result.putBoolean("isLimitAdTrackingEnabled", isLimitAdTrackingEnabled)
        promise.resolve(result)
      } catch (e: IOException) {
        promise.reject("GET_ADVERTISING_ID_ERROR", "IO异常", e)
      } catch (e: GooglePlayServicesNotAvailableException) {
        promise.reject("PLAY_SERVICES_NOT_AVAILABLE", "Google Play服务不可用", e)
      } catch (e: GooglePlayServicesRepairableException) {
        promise.reject("PLAY_SERVICES_REPAIRABLE", "Google Play服务需要修复", e)
      } catch (e: Exception) {
        promise.reject("UNKNOWN_ERROR", "获取广告ID时发生未知错误", e)
      }
    }
  }

  /**
   * 获取Facebook App Link数据
   * @param promise 返回App Link信息
   */
  @ReactMethod
  fun getAppLinkData(promise: Promise) {
    try {
      // 确保SDK已初始化
      com.facebook.FacebookSdk.setAutoInitEnabled(true)
      com.facebook.FacebookSdk.fullyInitialize()

      // 使用Handler确保在主线程执行
      val handler = android.os.Handler(android.os.Looper.getMainLooper())

      // 设置超时
      val timeoutRunnable = Runnable {
        try {
          promise.reject("APPLINK_TIMEOUT", "获取AppLinkData超时")
        } catch (e: Exception) {
          // Promise 已经被调用过，忽略
        }
      }
      // The timer is posted before the fetch starts, so a callback that never arrives still
      // rejects after 5000 ms.
      handler.postDelayed(timeoutRunnable, 5000) // 5秒超时

      try {
        AppLinkData.fetchDeferredAppLinkData(reactContext) { appLinkData ->
          try {
            // This cancels the pending timeout. If the timer already fired, the promise is already
            // rejected, and the resolve below lands on a settled promise inside this try.
            handler.removeCallbacks(timeoutRunnable)

            if (appLinkData != null) {
              val result = Arguments.createMap()
              // 获取目标URL
              appLinkData.targetUri?.let {
                result.putString("targetUrl", it.toString())
              }
              // 获取ref参数
              appLinkData.ref?.let {
                result.putString("ref", it)
              }
              promise.resolve(result)
            } else {
              // 即使没有数据，也返回空对象而不是拒绝
              promise.resolve(Arguments.createMap())
            }
          } catch (e: Exception) {
            try {
              promise.reject("APPLINK_CALLBACK_ERROR", "处理AppLinkData回调时出错", e)
            } catch (rejectError: Exception) {
              // Promise 已经被调用过，忽略
            }
          }
        }
      } catch (e: Exception) {
        // The timer is removed here so it cannot reject a second time after this failure
        // rejection.
        handler.removeCallbacks(timeoutRunnable)
        promise.reject("APPLINK_FETCH_ERROR", "获取AppLinkData时出错", e)
      }
    } catch (e: Exception) {
      promise.reject("APPLINK_INIT_ERROR", "初始化Facebook SDK时出错", e)
    }
  }
}
