// Stand-in for React Native's ReactApplicationContext: the current activity, lifecycle listeners, the
// UI queue (the main looper), the native modules by name, and the JS modules: device events sent
// through RCTDeviceEventEmitter are kept, in order, in emittedEvents.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    var currentActivity: Activity? = null
        internal set
    internal val nativeModules = LinkedHashMap<String, NativeModule>()
    val emittedEvents: MutableList<Pair<String, Any?>> = Collections.synchronizedList(mutableListOf())
    private val listeners = CopyOnWriteArrayList<LifecycleEventListener>()
    private val uiQueue = Handler(Looper.getMainLooper())
    private var active = true
    private val deviceEventEmitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            emittedEvents += eventName to data
        }
    }

    fun getNativeModule(name: String): NativeModule? = nativeModules[name]

    /**
     * Only RCTDeviceEventEmitter can be asked for: any other type fails in type.cast with a
     * ClassCastException, while React Native hands back a proxy for any JS module interface.
     */
    fun <T> getJSModule(type: Class<T>): T = type.cast(deviceEventEmitter)

    fun hasActiveReactInstance(): Boolean = active

    @Deprecated("Use hasActiveReactInstance()", ReplaceWith("hasActiveReactInstance()"))
    fun hasActiveCatalystInstance(): Boolean = active

    fun runOnUiQueueThread(runnable: Runnable) {
        uiQueue.post(runnable)
    }

    fun addLifecycleEventListener(listener: LifecycleEventListener) {
        listeners += listener
    }

    internal fun onHostResume(activity: Activity) {
        currentActivity = activity
        listeners.forEach { it.onHostResume() }
    }

    internal fun onHostPause() = listeners.forEach { it.onHostPause() }

    internal fun onHostDestroy() {
        listeners.forEach { it.onHostDestroy() }
        currentActivity = null
    }

    internal fun destroyInstance() {
        active = false
        nativeModules.values.forEach { it.invalidate() }
    }
}
