// The uni-app plug-ins' start (README): the uni runtime's part. The hooks and modules come from
// assets/dcloud_uniplugins.json, an Activity is the page (the instance's context); script lines are
// JS calls on the modules and the system's actions, and every global event and callback is printed.
package starts

import android.app.Activity
import com.android.billingclient.api.PlayStore
import com.appsflyer.AppsFlyerLib
import io.dcloud.feature.uniapp.UniSDKInstance
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniDriver : Driver() {
    private lateinit var uni: UniSDKInstance
    private var printed = 0
    private var logged = 0

    override fun start() {
        UniSDKInstance.start(app)
        launch(Activity::class.java, android.content.Intent())
        uni = UniSDKInstance(top)
    }

    override fun call(module: String, method: String, args: List<Any?>) =
        uni.callModuleMethod(module, method, *args.map { if (it is JSONObject || it is JSONArray) it.toString() else it }.toTypedArray())

    override fun flush() {
        val results = synchronized(uni.results) { uni.results.toList() }
        results.drop(printed).forEach { println(it) }
        printed = results.size
    }

    override fun command(word: String, rest: String): Boolean {
        when (word) {
            // The page hands the result of the activity it started for one (e.g. a login) to the modules.
            "result" -> shadowOf(top).nextStartedActivityForResult.let {
                uni.onActivityResult(it.requestCode, if (rest == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            }
            // The page closes.
            "destroy" -> uni.destroy()
            // The Play Store: what the account bought and owns.
            "billing" -> PlayStore.history.forEach {
                println("store: ${it.orderId} ${it.products} acknowledged ${it.isAcknowledged} owned ${it in PlayStore.owned}")
            }
            // What AppsFlyer received since the last time.
            "appsflyer" -> AppsFlyerLib.getInstance().loggedEvents.drop(logged).forEach { println("appsflyer: ${it.first} ${it.second}") }
                .also { logged = AppsFlyerLib.getInstance().loggedEvents.size }
            else -> return false
        }
        return true
    }
}
