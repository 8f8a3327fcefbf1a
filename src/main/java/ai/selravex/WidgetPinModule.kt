/*
 * Connects React Native JavaScript to the app's home-screen widgets. Widget data, request config
 * and language choices are written to MoreShortWidgetDataStore, and redraws are queued through
 * MoreShortWidgetRefreshWorker. Stored added-widget types and pending add events are read back out
 * to JS. Pin requests go to AppWidgetManager.requestPinAppWidget with a broadcast PendingIntent
 * aimed at WidgetPinSuccessReceiver, so the promise only says whether the launcher accepted the
 * request. A later success arrives through the companion's static activeModule, and
 * handlePinSuccess emits a JS event only when the type matches pendingWidgetType.
 */
package ai.selravex

import android.app.AppOpsManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule

private const val WIDGET_PIN_LOG_TAG = "MoreShortWidget"

class WidgetPinModule(
  private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {
  /**
   * Widget type of the last request the launcher accepted. It holds only one type, so a second
   * accepted request replaces the first. It is cleared only when a matching success arrives.
   */
  private var pendingWidgetType: String? = null

  /**
   * The static reference is what lets the broadcast receiver reach this instance. The lifecycle
   * listener registration is what makes the onHost* hooks below fire.
   */
  init {
    activeModule = this
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String = "WidgetPinModule"

  /**
   * These no-op stubs exist because the JS NativeEventEmitter calls addListener and
   * removeListeners on the module. Events are sent through RCTDeviceEventEmitter either way.
   */
  @ReactMethod
  fun addListener(eventName: String) = Unit

  @ReactMethod
  fun removeListeners(count: Int) = Unit

  @ReactMethod
  fun syncWidgetData(data: String, promise: Promise) {
    // The return inside getOrElse leaves syncWidgetData itself. Once the promise has been
    // rejected, no refresh runs and resolve is never reached.
    val dataTypes = runCatching { MoreShortWidgetDataStore.mergeData(reactContext, data) }
      .onFailure { exception ->
        Log.e(TAG, "widget data sync failed", exception)
        promise.reject("WIDGET_DATA_INVALID", "Invalid widget data", exception)
      }
      .getOrElse { return }

    Log.i(TAG, "app widget data synced types=${dataTypes.joinToString(",")}")
    // The data types returned by mergeData decide which added widgets are redrawn from the cache.
    refreshAddedWidgets(dataTypes, hasCachedData = true)
    promise.resolve(null)
  }

  /**
   * A cached render redraws only from stored data for the given types. The network path instead
   * asks the worker to fetch fresh data.
   */
  private fun refreshAddedWidgets(dataTypes: Set<String>, hasCachedData: Boolean) {
    Log.i(TAG, "widget refresh requested types=${dataTypes.joinToString(",")} cached=$hasCachedData")
    if (hasCachedData) {
      MoreShortWidgetRefreshWorker.enqueueCachedRender(reactContext, dataTypes)
    } else {
      MoreShortWidgetRefreshWorker.enqueueNetworkRefresh(reactContext)
    }
  }

  @ReactMethod
  fun syncWidgetRequestConfig(config: String, promise: Promise) {
    // On a write failure the promise is rejected and the method returns at once, so nothing is
    // logged or refreshed.
    runCatching { MoreShortWidgetDataStore.writeConfig(reactContext, config) }
      .onFailure { exception ->
        Log.e(TAG, "request config sync failed", exception)
        promise.reject("WIDGET_REQUEST_CONFIG_INVALID", "Invalid widget request config", exception)
      }
      .getOrElse { return }

    // The config is read back from the store, so the log shows what was actually saved. Token,
    // device id, app version and base URL appear only as presence flags, never as values.
    val storedConfig = MoreShortWidgetDataStore.readConfig(reactContext)
    val keys = storedConfig.keys().asSequence().joinToString(",")
    val hasBaseUrl = storedConfig.optString("baseUrl").isNotBlank()
    val appId = storedConfig.optString("appId")
    val language = storedConfig.optString("language")
    val hasToken = storedConfig.optString("token").isNotBlank()
    val hasDeviceId = storedConfig.optString("deviceId").isNotBlank()
    val hasAppVersion = storedConfig.optString("appVersion").isNotBlank()
    Log.i(TAG, "request config synced keys=$keys baseUrl=$hasBaseUrl appId=$appId language=$language tokenPresent=$hasToken deviceIdPresent=$hasDeviceId versionPresent=$hasAppVersion")

    // With no continue-watching data stored, there is nothing to render from the cache, so a
    // network refresh is queued. Otherwise an empty type set is passed to a cached render.
    if (!MoreShortWidgetDataStore.hasContinueWatchingData(reactContext)) {
      MoreShortWidgetRefreshWorker.enqueueNetworkRefresh(reactContext)
    } else {
      refreshAddedWidgets(emptySet(), hasCachedData = true)
    }
    promise.resolve(null)
  }

  @ReactMethod
  fun syncWidgetLanguagePreference(language: String?, promise: Promise) {
    // The language override is saved before the redraw is queued, so the render reads the new
    // value.
    MoreShortWidgetDataStore.writeLanguageOverride(reactContext, language)
    refreshAddedWidgets(emptySet(), hasCachedData = true)
    promise.resolve(null)
  }

  @ReactMethod
  fun getAddedWidgetTypes(promise: Promise) {
    val types = MoreShortWidgetDataStore.readAddedWidgetTypes(reactContext).toList()
    promise.resolve(Arguments.fromList(types))
  }

  @ReactMethod
  fun clearAddedWidgetTypes(promise: Promise) {
    MoreShortWidgetDataStore.clearAddedWidgetTypes(reactContext)
    promise.resolve(null)
  }

  @ReactMethod
  fun getDesktopWidgetData(promise: Promise) {
    promise.resolve(MoreShortWidgetDataStore.read(reactContext).toString())
  }

  @ReactMethod
  fun getPendingWidgetAddEvents(promise: Promise) {
    val events = Arguments.createArray()
    // Each stored event becomes a JS map with four string fields. addSource falls back to
    // "unknown" when the event lacks it.
    MoreShortWidgetDataStore.readPendingWidgetAddEvents(reactContext).forEach { event ->
      events.pushMap(
        Arguments.createMap().apply {
          putString("eventId", event.optString("eventId"))
          putString("widgetType", event.optString("widgetType"))
          putString("widgetInstanceId", event.optString("widgetInstanceId"))
          putString("addSource", event.optString("addSource", "unknown"))
        },
      )
    }
    promise.resolve(events)
  }

  @ReactMethod
  fun acknowledgeWidgetAddEvents(eventIds: ReadableArray, promise: Promise) {
    // A set drops duplicates, and null or blank ids are skipped. For example ["a", "", "a"]
    // acknowledges only {"a"}.
    val ids = mutableSetOf<String>()
    for (index in 0 until eventIds.size()) {
      val eventId = eventIds.getString(index)
      if (!eventId.isNullOrBlank()) {
        ids.add(eventId)
      }
    }
    MoreShortWidgetDataStore.acknowledgePendingWidgetAddEvents(reactContext, ids)
    promise.resolve(null)
  }

  @ReactMethod
  fun logPinEvent(message: String) {
    Log.i(TAG, message)
  }

  /**
   * This promise is always resolved with a status map and never rejected. Failures are encoded as
   * status and reason, and the checks run in order: type known, launcher support, MIUI permission.
   */
  @ReactMethod
  fun requestPinWidget(widgetType: String, promise: Promise) {
    Log.i(TAG, "[小组件添加] 原生收到添加请求：类型=$widgetType，系统版本=${Build.VERSION.SDK_INT}")
    // Only the four type strings in providerClassFor map to a provider. Anything else resolves as
    // request_failed with invalid_request.
    val provider = providerClassFor(widgetType)
    if (provider == null) {
      Log.w(TAG, "[小组件添加] 添加失败：小组件类型无效，类型=$widgetType")
      resolvePinResult(promise, STATUS_REQUEST_FAILED, "invalid_request")
      return
    }
    try {
      val manager = AppWidgetManager.getInstance(reactContext)
      val supported = manager.isRequestPinAppWidgetSupported
      if (!supported) {
        Log.w(TAG, "[小组件添加] 添加失败：当前桌面不支持一键添加")
        resolvePinResult(promise, STATUS_UNSUPPORTED, "unsupported_launcher")
        return
      }
      Log.i(TAG, "[小组件添加] 当前桌面支持一键添加，开始检查权限")
      // A denied MIUI shortcut op resolves as permission_required before the pin request is made.
      if (isMiuiShortcutPermissionDenied()) {
        Log.w(TAG, "[小组件添加] 添加失败：桌面快捷方式权限被拒绝")
        resolvePinResult(promise, STATUS_PERMISSION_REQUIRED, "shortcut_permission_denied")
        return
      }
      // EXTRA_WIDGET_TYPE carries the type back to WidgetPinSuccessReceiver, which reads the same
      // "widget_type" key.
      val callback = Intent(reactContext, WidgetPinSuccessReceiver::class.java).apply {
        action = ACTION_WIDGET_PIN_SUCCESS
        putExtra(EXTRA_WIDGET_TYPE, widgetType)
      }
      // The widget type's hash code is the request code, so each type gets its own PendingIntent.
      // FLAG_UPDATE_CURRENT replaces the extras when the same type is requested again.
      val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      val successCallback = PendingIntent.getBroadcast(
        reactContext,
        widgetType.hashCode(),
        callback,
        flags,
      )
      Log.i(TAG, "[小组件添加] 成功回调已准备，开始调用系统添加接口：类型=$widgetType")
      // A null extras bundle means no preview configuration is passed to the launcher.
      val accepted = manager.requestPinAppWidget(
        ComponentName(reactContext, provider),
        null,
        successCallback,
      )
      if (accepted) {
        Log.i(TAG, "[小组件添加] 系统已接受请求；不代表弹窗已显示或添加成功，等待成功回调：类型=$widgetType")
        // pendingWidgetType is set only after the launcher accepts, so a rejected request never
        // waits for a callback.
        pendingWidgetType = widgetType
        resolvePinResult(promise, STATUS_REQUEST_STARTED)
      } else {
        Log.w(TAG, "[小组件添加] 调起失败：系统添加接口返回 false，桌面未接受请求")
        resolvePinResult(promise, STATUS_REQUEST_FAILED, "request_rejected")
      }
    } catch (exception: Exception) {
      Log.e(TAG, "[小组件添加] 原生添加流程发生异常：类型=$widgetType", exception)
      // Exceptions are mapped to reasons: SecurityException gives permission_denied,
      // IllegalArgumentException gives invalid_request, and anything else gives native_error. The
      // exception message is passed along as nativeMessage.
      resolvePinResult(
        promise,
        STATUS_REQUEST_FAILED,
        when (exception) {
          is SecurityException -> "permission_denied"
          is IllegalArgumentException -> "invalid_request"
          else -> "native_error"
        },
        exception.message,
      )
    }
  }

  /**
   * Builds the map JS receives. reason and nativeMessage are left out entirely when null, not sent
   * as null values.
   */
  private fun resolvePinResult(
    promise: Promise,
    status: String,
    reason: String? = null,
    nativeMessage: String? = null,
  ) {
    Log.i(TAG, "[小组件添加] 原生向 JS 返回：状态=$status，原因=${reason ?: "无"}，异常=${nativeMessage ?: "无"}")
    promise.resolve(
      Arguments.createMap().apply {
        putString("status", status)
        reason?.let { putString("reason", it) }
        nativeMessage?.let { putString("nativeMessage", it) }
      },
    )
  }

  /**
   * Returns true only when the default home app is MIUI_HOME_PACKAGE and the op mode is
   * MODE_ERRORED or MODE_IGNORED. Any other launcher, mode, or reflection failure yields false,
   * and the standard pin flow goes on.
   */
  private fun isMiuiShortcutPermissionDenied(): Boolean {
    // Resolving ACTION_MAIN with CATEGORY_HOME gives the current default launcher. If it cannot be
    // resolved, the package is null and the check is skipped.
    val homePackage = reactContext.packageManager.resolveActivity(
      Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
      0,
    )?.activityInfo?.packageName
    Log.i(TAG, "[小组件添加] 当前系统桌面：${homePackage ?: "无法识别"}")
    if (homePackage != MIUI_HOME_PACKAGE) {
      Log.i(TAG, "[小组件添加] 非小米桌面，使用标准系统接口，不推测厂商权限状态")
      return false
    }
    // The MIUI shortcut app op is not public API, so it is queried via reflection.
    return runCatching {
      val appOps = reactContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
      // checkOpNoThrow(int, int, String) takes the op code, the uid and the package name, matching
      // the invoke arguments below.
      val checkOpNoThrow = AppOpsManager::class.java.getMethod(
        "checkOpNoThrow",
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        String::class.java,
      )
      val mode = checkOpNoThrow.invoke(
        appOps,
        MIUI_SHORTCUT_OP,
        Process.myUid(),
        reactContext.packageName,
      ) as Int
      Log.i(TAG, "[小组件添加] 小米桌面快捷方式权限检查完成：权限模式=$mode，明确拒绝=${mode == AppOpsManager.MODE_ERRORED || mode == AppOpsManager.MODE_IGNORED}")
      mode == AppOpsManager.MODE_ERRORED || mode == AppOpsManager.MODE_IGNORED
    }.onFailure { exception ->
      Log.w(TAG, "[小组件添加] 无法读取小米权限，继续标准添加流程，权限状态未知", exception)
    }.getOrDefault(false)
  }

  @ReactMethod
  fun goToHomeScreen() {
    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application-level
    // react context, not from an Activity. A failure is only logged.
    val intent = Intent(Intent.ACTION_MAIN).apply {
      addCategory(Intent.CATEGORY_HOME)
      flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    runCatching { reactContext.startActivity(intent) }
      .onFailure { exception -> Log.e(TAG, "go to home screen failed", exception) }
  }

  /**
   * Both host hooks only log. The system gives no cancel or failure signal, so a pending type can
   * stay set indefinitely.
   */
  override fun onHostResume() {
    pendingWidgetType?.let {
      Log.i(TAG, "[小组件添加] 应用回到前台，尚未收到成功回调：类型=$it；结果未知，系统不提供取消或静默失败原因")
    }
  }

  override fun onHostPause() {
    pendingWidgetType?.let {
      Log.i(TAG, "[小组件添加] 应用离开前台，继续等待系统成功回调：类型=$it")
    }
  }

  /**
   * Called from the broadcast receiver through notifyPinSuccess after the success has already been
   * saved. A type mismatch therefore loses no data and only skips the immediate event.
   */
  fun handlePinSuccess(widgetType: String) {
    Log.i(TAG, "[小组件添加] 处理系统添加成功：类型=$widgetType，当前等待类型=$pendingWidgetType")
    if (widgetType == pendingWidgetType) {
      pendingWidgetType = null
      emitEvent(EVENT_WIDGET_PIN_SUCCESS, widgetType)
    } else {
      Log.i(TAG, "[小组件添加] 成功类型与当前请求不匹配，不发送即时事件；已持久化记录供全局读取")
    }
  }

  private fun emitEvent(eventName: String, widgetType: String) {
    // Without an active JS instance the event cannot be delivered, so it is skipped. JS can still
    // pick up the persisted record through getPendingWidgetAddEvents.
    if (!reactContext.hasActiveCatalystInstance()) {
      Log.w(TAG, "[小组件添加] JS 运行环境未就绪，无法发送即时成功事件；持久化记录仍保留")
      return
    }
    try {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(eventName, widgetType)
      Log.i(TAG, "[小组件添加] 已向 JS 发送添加成功事件：类型=$widgetType")
    } catch (exception: Exception) {
      Log.e(TAG, "[小组件添加] 向 JS 发送添加成功事件失败：类型=$widgetType", exception)
      throw exception
    }
  }

  /**
   * These strings are the widget type values JS passes to requestPinWidget.
   */
  private fun providerClassFor(widgetType: String): Class<*>? {
    return when (widgetType) {
      "collection" -> CollectionWidgetProvider::class.java
      "continue_watching" -> ContinueWatchingWidgetProvider::class.java
      "hot_recommendation" -> HotRecommendationWidgetProvider::class.java
      "check_in" -> CheckInRewardWidgetProvider::class.java
      else -> null
    }
  }

  override fun onHostDestroy() = Unit

  override fun invalidate() {
    // Clearing only when the reference still points to this instance means an old module
    // invalidated after a reload cannot clear a newer one.
    if (activeModule === this) {
      activeModule = null
    }
    super.invalidate()
  }

  companion object {
    const val ACTION_WIDGET_PIN_SUCCESS = "ai.selravex.action.WIDGET_PIN_SUCCESS"
    /**
     * The value must stay "widget_type", because WidgetPinSuccessReceiver reads that literal key.
     */
    const val EXTRA_WIDGET_TYPE = "widget_type"
    const val EVENT_WIDGET_PIN_SUCCESS = "MoreShortWidgetPinSuccess"
    const val EVENT_WIDGET_PIN_CANCELLED = "MoreShortWidgetPinCancelled"
    const val STATUS_REQUEST_STARTED = "request_started"
    const val STATUS_REQUEST_FAILED = "request_failed"
    const val STATUS_PERMISSION_REQUIRED = "permission_required"
    const val STATUS_UNSUPPORTED = "unsupported"
    private const val TAG = "MoreShortWidget"
    private const val MIUI_HOME_PACKAGE = "com.miui.home"
    private const val MIUI_SHORTCUT_OP = 10017

    /**
     * Holds the most recently constructed module that has not been invalidated. It is null between
     * invalidate and the next construction.
     */
    private var activeModule: WidgetPinModule? = null

    /**
     * Delivery is best effort. With no active module the call is a logged no-op, and the record
     * written by the receiver is the only trace.
     */
    fun notifyPinSuccess(widgetType: String) {
      if (activeModule == null) {
        Log.i(TAG, "[小组件添加] 原生桥未激活，成功记录留待下次启动或回前台处理：类型=$widgetType")
      }
      activeModule?.handlePinSuccess(widgetType)
    }
  }
}
