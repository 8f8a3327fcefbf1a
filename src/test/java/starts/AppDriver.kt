// The app's start (README): the Application from the manifest, MainActivity from its launcher intent,
// the stand-in RN host creating the modules; script lines are JS calls on them (each promise's result
// printed) and the system's actions, `events` prints the device events emitted since the last call.
package starts

import ai.selravex.MainActivity
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.toJson
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDriver : Driver() {
    private val host get() = (app as ReactApplication).reactHost
    private val pending = mutableListOf<Pair<String, PromiseImpl>>()
    private var printedEvents = 0

    override fun start() {
        launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println("modules: " + host.currentReactContext!!.nativeModules.keys.joinToString())
    }

    override fun call(module: String, method: String, args: List<Any?>) {
        pending += "$module.$method" to (host.callNativeMethod(module, method, *args.toTypedArray()) ?: return println("$module.$method done"))
        until { pending.last().second.isSettled }
        flush()
    }

    override fun flush() {
        pending.removeAll { (call, promise) -> promise.isSettled.also { if (it) println("$call ${text(promise)}") } }
    }

    private fun text(value: Any?) = "$value".replace("\\/", "/")

    override fun command(word: String, rest: String): Boolean {
        if (word != "events") return false
        val events = host.currentReactContext!!.emittedEvents
        events.drop(printedEvents).forEach { (name, data) -> println("event $name ${text(toJson(data))}") }
        printedEvents = events.size
        return true
    }
}
