package ai.selravex

import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * The current window's brightness: 0..1, or -1 when the system's brightness applies.
 */
class ScreenBrightnessModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "ScreenBrightnessModule"

    @ReactMethod
    fun setBrightness(value: Double) {
        val activity = reactContext.currentActivity ?: return
        activity.runOnUiThread {
            val attributes = activity.window.attributes
            // A negative value hands the brightness back to the system; others are kept within 0..1.
            attributes.screenBrightness = if (value < 0) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                value.toFloat().coerceIn(0f, 1f)
            }
            activity.window.attributes = attributes
        }
    }

    @ReactMethod
    fun getBrightness(promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity == null) {
            promise.resolve(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE.toDouble())
            return
        }
        // Read on the UI thread, after any brightness set before it.
        activity.runOnUiThread {
            promise.resolve(activity.window.attributes.screenBrightness.toDouble())
        }
    }
}
