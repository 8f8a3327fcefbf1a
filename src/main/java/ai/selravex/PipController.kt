/*
 * Keeps the app's picture-in-picture state in one process-wide object and reports each change to
 * JavaScript as an AndroidPipStateChanged event with a phase, an isActive flag and an optional
 * reason. PipModule sets the enabled flag and aspect ratio, then calls applyParams, while methods
 * taking an Activity drive entry, track mode changes and request pauses. Pauses go out as a
 * package-local broadcast, and onMediaControl turns play or pause controls into events only while
 * PiP is active. Events are dropped until attachReactContext has run and the React instance is
 * live.
 */
package ai.selravex

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.util.Rational
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

object PipController {
    const val EVENT_NAME = "AndroidPipStateChanged"
    const val ACTION_MEDIA_CONTROL = "rnv_media_control"
    const val EXTRA_CONTROL_TYPE = "rnv_control_type"
    const val EXTRA_CONTROL_REASON = "selravex_pip_control_reason"
    const val CONTROL_TYPE_PLAY = 1
    const val CONTROL_TYPE_PAUSE = 2

    private var reactContext: ReactApplicationContext? = null
    private var enabled = false
    private var active = false
    private var aspectRatio = Rational(16, 9)

    fun attachReactContext(context: ReactApplicationContext) {
        reactContext = context
    }

    fun configure(enabled: Boolean, width: Int, height: Int) {
        this.enabled = enabled
        // A zero or negative dimension leaves the previous ratio in place, so configure(true, 0,
        // 0) only changes the flag.
        if (width > 0 && height > 0) {
            aspectRatio = clampAspectRatio(width, height)
        }
    }

    fun disable() {
        enabled = false
    }

    fun applyParams(activity: Activity) {
        if (!isSupported(activity) || activity.isInPictureInPictureMode) {
            return
        }
        runCatching {
            // The enabled flag doubles as the auto-enter flag, so on Android 12 and later the
            // system can enter PiP by itself once configured; exceptions from this call are
            // swallowed.
            activity.setPictureInPictureParams(buildParams(enabled))
        }
    }

    fun isSupported(activity: Activity?): Boolean {
        return activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true
    }

    fun requestEnterOnUserLeave(activity: Activity) {
        if (!enabled || !isSupported(activity) || activity.isInPictureInPictureMode) {
            return
        }
        // willEnter goes out before any attempt; if entry fails, didExit follows so JavaScript is
        // not left waiting.
        emitState("willEnter", false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            applyParams(activity)
        }
        if (!enter(activity)) {
            emitState("didExit", false)
        }
    }

    fun enter(activity: Activity): Boolean {
        if (!enabled || !isSupported(activity) || activity.isInPictureInPictureMode) {
            return false
        }
        return runCatching {
            // Auto-enter is off in these one-shot params, and any exception becomes false.
            activity.enterPictureInPictureMode(buildParams(false))
        }.getOrDefault(false)
    }

    fun onPictureInPictureModeChanged(activity: Activity, isInPictureInPictureMode: Boolean) {
        val wasActive = active
        active = isInPictureInPictureMode
        // Leaving PiP while the lifecycle sits at CREATED, the state of a stopping or stopped
        // activity, is treated as the PiP window being closed and triggers a pause with reason
        // closed.
        if (wasActive && !isInPictureInPictureMode) {
            val state = (activity as? LifecycleOwner)?.lifecycle?.currentState
            if (state == Lifecycle.State.CREATED) {
                requestPause(activity, "closed")
            }
        }
        emitState(if (isInPictureInPictureMode) "didEnter" else "didExit", isInPictureInPictureMode)
    }

    fun requestPause(activity: Activity, reason: String) {
        activity.sendBroadcast(
            Intent(ACTION_MEDIA_CONTROL)
                .setPackage(activity.packageName)
                .putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_PAUSE)
                .putExtra(EXTRA_CONTROL_REASON, reason)
        )
        emitState("pauseRequested", active, reason)
    }

    fun onMediaControl(controlType: Int, reason: String?) {
        Log.d("AndroidPiP", "mediaControl type=$controlType reason=$reason active=$active")
        // Calls with a reason are ignored, as are all calls while PiP is inactive; requestPause
        // always attaches a reason and already emits its own pauseRequested event.
        if (reason != null || !active) {
            return
        }
        when (controlType) {
            CONTROL_TYPE_PAUSE -> emitState("pauseRequested", true, "controls")
            CONTROL_TYPE_PLAY -> emitState("playRequested", true, "controls")
        }
    }

    private fun emitState(phase: String, isActive: Boolean, reason: String? = null) {
        val context = reactContext?.takeIf { it.hasActiveReactInstance() } ?: return
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(
                EVENT_NAME,
                Arguments.createMap().apply {
                    putString("phase", phase)
                    putBoolean("isActive", isActive)
                    reason?.let { putString("reason", it) }
                },
            )
    }

    private fun clampAspectRatio(width: Int, height: Int): Rational {
        // Ratios beyond 2.39:1 either way are clamped to that limit: 1000x200 gives 5.0 and
        // becomes 239/100, while 9x16 gives 0.5625, above 1/2.39 (about 0.418), and stays 9/16.
        val ratio = width.toFloat() / height.toFloat()
        return when {
            ratio < 1f / 2.39f -> Rational(100, 239)
            ratio > 2.39f -> Rational(239, 100)
            else -> Rational(width, height)
        }
    }

    private fun buildParams(autoEnterEnabled: Boolean): PictureInPictureParams {
        return PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio)
            .apply {
                // setAutoEnterEnabled exists only from Android 12 (API 31), so older releases get
                // ratio-only params.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setAutoEnterEnabled(autoEnterEnabled)
                }
            }
            .build()
    }
}
