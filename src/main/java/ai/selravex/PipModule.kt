/*
 * Exposes picture-in-picture control to JavaScript by forwarding to the shared PipController,
 * which it hands the React context on construction so events can reach JS. Each call that touches
 * the Activity is moved onto its UI thread.
 */
package ai.selravex

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class PipModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    init {
        PipController.attachReactContext(reactContext)
    }

    override fun getName(): String = "PipModule"

    @ReactMethod
    fun configure(enabled: Boolean, aspectRatioWidth: Int, aspectRatioHeight: Int) {
        PipController.configure(enabled, aspectRatioWidth, aspectRatioHeight)
        // Settings are stored even when no Activity is attached; they reach the window on the next
        // applyParams.
        val activity = reactContext.currentActivity ?: return
        activity.runOnUiThread {
            PipController.applyParams(activity)
        }
    }

    @ReactMethod
    fun disable() {
        PipController.disable()
        val activity = reactContext.currentActivity ?: return
        activity.runOnUiThread {
            PipController.applyParams(activity)
        }
    }

    @ReactMethod
    fun enter(promise: Promise) {
        val activity: Activity? = reactContext.currentActivity
        if (activity == null) {
            // No Activity resolves false rather than rejecting.
            promise.resolve(false)
            return
        }
        activity.runOnUiThread {
            promise.resolve(PipController.enter(activity))
        }
    }

    /**
     * Listener hooks are no-ops; they exist for React Native's NativeEventEmitter.
     */
    @ReactMethod
    fun addListener(eventName: String) = Unit

    @ReactMethod
    fun removeListeners(count: Int) = Unit
}
