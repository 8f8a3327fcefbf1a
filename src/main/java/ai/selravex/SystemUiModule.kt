package ai.selravex

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Hides or shows the status and navigation bars for JS. The requested state is kept for the
 * process, because dialogs and the notification shade bring the bars back: MainActivity re-applies it
 * whenever its window regains focus.
 */
class SystemUiModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "SystemUiModule"

    @ReactMethod
    fun setSystemBarsHidden(hidden: Boolean) {
        systemBarsHidden = hidden
        val activity = reactContext.currentActivity ?: return
        activity.runOnUiThread { apply(activity, hidden) }
    }

    companion object {
        /** Null until JS asks for a state, so focus changes leave the bars alone before that. */
        @Volatile
        private var systemBarsHidden: Boolean? = null

        fun reapplyIfNeeded(activity: Activity) {
            systemBarsHidden?.let { apply(activity, it) }
        }

        private fun apply(activity: Activity, hidden: Boolean) {
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView) ?: return
            // Hidden bars come back for a moment on a swipe from the edge.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            if (hidden) {
                controller.hide(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
            // Keeps the dark navigation bar MainActivity set.
            controller.isAppearanceLightNavigationBars = false
        }
    }
}
