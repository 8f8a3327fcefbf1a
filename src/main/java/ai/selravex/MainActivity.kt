/*
 * Hosts the React Native root view for the "SelraVex" component and passes window and lifecycle
 * events to PiP and system-UI helpers. A receiver is registered in onCreate and removed in
 * onDestroy. It handles screen-off, screen-on, user-present and "rnv_media_control" broadcasts.
 * The screen events share shouldKeepPipPausedAfterUnlock, so a picture-in-picture player that was
 * paused by locking the device is paused again until the user unlocks. User-leave and PiP mode
 * changes go to PipController, gaining focus reapplies system UI, and configuration changes are
 * re-sent as an "onConfigurationChanged" broadcast.
 */
package ai.selravex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zoontek.rnbootsplash.RNBootSplash
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
    
    /**
     * Set only when the screen turns off while in PiP, and cleared on ACTION_USER_PRESENT. Between
     * lock and unlock, every screen-on event therefore requests another pause.
     */
    private var shouldKeepPipPausedAfterUnlock = false
    private val screenStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Media-control broadcasts pass the control type, which is 0 when the extra is absent,
            // and a reason string that is null when absent.
            when (intent?.action) {
                "rnv_media_control" -> PipController.onMediaControl(
                    intent.getIntExtra("rnv_control_type", 0),
                    intent.getStringExtra("selravex_pip_control_reason")
                )
                Intent.ACTION_SCREEN_OFF -> {
                    if (isInPictureInPictureMode) {
                        shouldKeepPipPausedAfterUnlock = true
                        PipController.requestPause(this@MainActivity, "screenOff")
                    }
                }
                // Turning the screen on while still locked repeats the pause because the flag is
                // still set. For example, off, then on, then unlock gives three pause requests
                // with reasons screenOff, screenOn and userPresent.
                Intent.ACTION_SCREEN_ON -> {
                    if (shouldKeepPipPausedAfterUnlock) {
                        PipController.requestPause(this@MainActivity, "screenOn")
                    }
                }
                Intent.ACTION_USER_PRESENT -> {
                    if (shouldKeepPipPausedAfterUnlock) {
                        shouldKeepPipPausedAfterUnlock = false
                        PipController.requestPause(this@MainActivity, "userPresent")
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    override fun getMainComponentName(): String = "SelraVex"

    /**
     * Returns the [ReactActivityDelegate]: a [DefaultReactActivityDelegate] wrapped by Expo.
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
            ReactActivityDelegateWrapper(
                    this,
                    true,
                    DefaultReactActivityDelegate(
                            this,
                            mainComponentName,
                            DefaultNewArchitectureEntryPoint.fabricEnabled
                    )
            )
    override fun onCreate(savedInstanceState: Bundle?) {
        RNBootSplash.init(this, R.style.BootTheme) // initialize the splash screen
        // Passes null rather than savedInstanceState, so no saved activity state is handed to the
        // superclass when the activity is recreated.
        super.onCreate(null)
        applyDarkNavigationBar()

        val intentFilter =
            IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
                addAction("rnv_media_control")
            }
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the custom media-control action
        // here, while system screen broadcasts are still delivered.
        registerReceiver(
            screenStateReceiver,
            intentFilter,
            RECEIVER_NOT_EXPORTED
        )
    }

    private fun applyDarkNavigationBar() {
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // False asks for light navigation bar icons, suited to a dark bar. On API 29 and above,
        // turning off contrast enforcement stops the system from drawing a scrim behind the bar.
        insetsController?.isAppearanceLightNavigationBars = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
    }

    override fun onDestroy() {
        // runCatching absorbs the IllegalArgumentException that unregisterReceiver throws for a
        // receiver that was never registered, so super.onDestroy still runs.
        runCatching {
            unregisterReceiver(screenStateReceiver)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Replaces the stored intent, so later getIntent calls see the newest one. An example is a
        // notification deep link delivered to this existing single-top instance.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        this.sendBroadcast(intent)
    }
    override fun onUserLeaveHint() {
        PipController.requestEnterOnUserLeave(this)
        super.onUserLeaveHint()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        PipController.onPictureInPictureModeChanged(this, isInPictureInPictureMode)
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only gaining focus reapplies system UI; losing focus does nothing here.
        if (hasFocus) {
            SystemUiModule.reapplyIfNeeded(this)
        }
    }
}
