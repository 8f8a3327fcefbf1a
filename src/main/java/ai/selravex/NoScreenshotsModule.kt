package ai.selravex

import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Blocks screenshots and screen recording of the current activity with FLAG_SECURE while enabled.
 */
class NoScreenshotsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "NoScreenshotsModule"

    @ReactMethod
    fun enable() = setSecure(true)

    @ReactMethod
    fun disable() = setSecure(false)

    private fun setSecure(secure: Boolean) {
        // Window flags change on the UI thread; with no current activity nothing changes.
        val activity = reactContext.currentActivity ?: return
        activity.runOnUiThread {
            if (secure) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }
}
