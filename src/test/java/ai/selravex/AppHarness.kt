package ai.selravex

import android.app.Application
import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.bridge.PromiseImpl
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app as the launcher starts it: the Application from the manifest, MainActivity from its launcher intent. */
val app: Application get() = RuntimeEnvironment.getApplication()

val host: ReactHost get() = (app as ReactApplication).reactHost

fun launchApp(): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

/** A call from JS; its promise once settled (the main looper runs meanwhile). */
fun callJs(module: String, method: String, vararg args: Any?): PromiseImpl {
    val promise = host.callNativeMethod(module, method, *args)
    idleUntil { promise == null || promise.isSettled }
    return promise ?: PromiseImpl().apply { resolve(null) }
}

fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

fun events(): List<Pair<String, Any?>> = host.currentReactContext!!.emittedEvents.toList()
