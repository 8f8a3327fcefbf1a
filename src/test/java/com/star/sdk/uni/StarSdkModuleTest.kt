/*
 * Runs the StarSdkModule uni-app plug-in as the uni runtime would. setUp starts StandInServer,
 * empties PlayStore's history and owned purchases, starts UniSDKInstance for the application and
 * wraps a plain Activity in an instance. js sends a method name and a JSON string to starSdkApi
 * through callModuleMethod. Everything the module reports lands in uni.results: events filters it
 * by name, star narrows StarSdkEvent records by eventKey, and adStates reduces those to the state
 * values of one ad slot. Each test then waits on or asserts those records.
 */
package com.star.sdk.uni

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.PlayStore
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.star.sdk.uni.interfaces.StarPayResult
import com.star.sdk.uni.third.GooglePayUtils
import com.star.sdk.uni.third.StarFirebaseMsgService
import com.star.waitFor
import io.dcloud.feature.uniapp.UniSDKInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/** The uni-app plug-in as the uni runtime runs it: hooks from dcloud_uniplugins.json, then JS calls. */
@RunWith(RobolectricTestRunner::class)
class StarSdkModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var uni: UniSDKInstance

    @Before
    fun setUp() {
        StandInServer.start()
        // PlayStore's collections persist between tests, so they are emptied here, or an earlier
        // purchase would break the single() checks below.
        PlayStore.history.clear()
        PlayStore.owned.clear()
        // Starting the instance runs the plug-in's hooks for the application, which is what sets
        // StarSdkAppProxy.application, checked by the first test.
        UniSDKInstance.start(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        uni = UniSDKInstance(activity)
    }

    @After
    fun tearDown() = StandInServer.stop()

    private fun js(method: String, json: String? = null) = uni.callModuleMethod("StarSdkModule", "starSdkApi", method, json)

    /**
     * Every event's data is cast to a map, so a record of this name with other data would fail
     * here.
     */
    private fun events(name: String) = uni.results.filter { it.name == name }.map { it.data as Map<*, *> }

    /** Events sent under StarSdkEvent, told apart by eventKey. */
    private fun star(key: String) = events("StarSdkEvent").filter { it["eventKey"] == key }

    /**
     * Each record's data is converted to a map with fastjson, and only entries for the given
     * gameSlotId remain. For example, "reward_daily" gives its states in arrival order, such as
     * CACHED.
     */
    private fun adStates(key: String, slot: String) =
        star(key).map { JSON.toJSON(it["data"]) as Map<*, *> }.filter { it["gameSlotId"] == slot }.map { it["state"] }

    @Test
    fun plugInStartSetsUpTheSdkAndTheModuleSendsTheFcmToken() {
        assertSame(app, StarSdkAppProxy.application)
        // Creating the module is what sends the FCM token, so the test waits for the event only
        // after this call.
        uni.getModule("StarSdkModule")
        waitFor("the token") { events("fireBaseTokenResult").isNotEmpty() }
        val token = events("fireBaseTokenResult").single()
        assertEquals(20000, token["code"])
        assertEquals(FirebaseMessaging.getInstance().token.result, token["data"])
    }

    @Test
    fun sdkInitAndAnUnknownMethodAnswerNothing() {
        js("sdkInit")
        js("noSuchMethod", "{}")
        // Idling runs anything these calls posted, so the empty check cannot pass just because
        // work was still queued.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(events("StarSdkEvent").isEmpty())
    }

    @Test
    fun adsInitLoadsTheConfiguredRewardSlotsAndShowAdPlaysOne() {
        // gameId 7 with environmentType 0 yields the configured slots. Only the reward slots
        // report load states, and banner_home reports none.
        js("adsInit", """{"gameId":7,"environmentType":0}""")
        waitFor("the reward slots to load") {
            adStates("onRewardAdLoadStateChanged", "reward_daily").contains("CACHED") &&
                adStates("onRewardAdLoadStateChanged", "reward_revive").contains("CACHED")
        }
        assertTrue(adStates("onRewardAdLoadStateChanged", "banner_home").isEmpty())

        // The request key is spelled gameSlotID, while events carry gameSlotId, and adStates
        // filters on the latter.
        js("showAd", """{"gameSlotID":"reward_daily"}""")
        waitFor("the ad to close") { adStates("onRewardAdPlayStateChanged", "reward_daily").contains("PLAY_CLOSE") }
        val played = adStates("onRewardAdPlayStateChanged", "reward_daily")
        assertEquals("PLAY_SUCCESS", played.first())
        assertTrue(played.contains("PLAY_USER_REWARD"))
        assertEquals("PLAY_CLOSE", played.last())

        js("showAd", """{"gameSlotID":"not_configured"}""")
        // A slot missing from the config is reported only as a toast, not as an event.
        assertEquals("play error-->server ad params config error!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appsFlyerIdAndEventsWithTheirValues() {
        js("getAppsFlyerId")
        // The AppsFlyer id is read with single() right after the call, so the module answers
        // without a wait.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), star("getAppsFlyerId").single()["data"])
        val logged = AppsFlyerLib.getInstance().loggedEvents
        // eventValues is itself a JSON string, parsed into a map whose numbers stay numbers, e.g.
        // level 3.
        js("afLogEvent", """{"eventName":"level_up","eventValues":"{\"level\":3,\"map\":\"forest\"}"}""")
        assertEquals("level_up" to mapOf("level" to 3, "map" to "forest"), logged.last())
        // Values that cannot be parsed, such as "{level", are logged as an empty map rather than
        // dropped.
        js("afLogEvent", """{"eventName":"broken","eventValues":"{level"}""")
        assertEquals("broken" to emptyMap<String, Any>(), logged.last())
    }

    @Test
    fun facebookAuthLogsInTheLocalUserThroughTheActivityResult() {
        js("authLogin", """{"authChannel":1}""")
        // Channel 1 starts no activity for a result, so nothing is pending here.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        js("authLogin", """{"authChannel":3}""")
        val login = shadowOf(activity).nextStartedActivityForResult
        // The login result is fed back through the uni instance with the started request code,
        // which is how the module matches it.
        uni.onActivityResult(login.requestCode, Activity.RESULT_OK, null)
        val auth = star("AuthResult").single()
        assertEquals(20000, auth["code"])
        val data = JSON.toJSON(auth["data"]) as Map<*, *>
        assertEquals(3, data["authType"])
        val info = JSON.parseObject(data["authInfo"] as String)
        // The userId reported to JS must equal the user_id saved under "standin_facebook" in
        // shared preferences.
        assertEquals(app.getSharedPreferences("standin_facebook", 0).getString("user_id", null), info.getString("userId"))
        assertTrue(info.getString("token").isNotEmpty())
    }

    @Test
    fun googlePayFailsUnpaidAndAPaidPurchaseIsReportedConsumedAndAcknowledged() {
        val order = """{"productId":"coins_100","isSub":false,"orderId":"o-1","accountId":"a-1"}"""
        // With PlayStore.paid false, the flow ends as GooglePayFailed with code 1 and no success
        // event.
        js("googlePay", order)
        waitFor("the cancelled flow") { star("GooglePayFailed").isNotEmpty() }
        assertEquals(1, star("GooglePayFailed").single()["code"])
        assertTrue(star("GooglePaySuccess").isEmpty())

        PlayStore.paid = true
        // paid is reset in finally so that a timeout cannot leave later tests buying successfully.
        try {
            js("googlePay", order)
            waitFor("the purchase") { star("GooglePaySuccess").isNotEmpty() }
        } finally {
            PlayStore.paid = false
        }
        val purchase = JSON.parseObject(star("GooglePaySuccess").single()["data"] as String)
        assertEquals("coins_100", purchase.getString("productId"))
        assertEquals("a-1", purchase.getString("obfuscatedAccountId"))
        // After success the purchase is consumed, leaving owned empty, and it is acknowledged in
        // history. Both happen asynchronously, hence the wait.
        waitFor("consume and acknowledge") { PlayStore.owned.isEmpty() && PlayStore.history.single().isAcknowledged }

        // Purchase history, when asked for, lists the purchase.
        val answers = mutableListOf<StarPayResult>()
        // A separate GooglePayUtils collects results through its callback. It must be initialised
        // before the non-subscription history query.
        GooglePayUtils(app) { answers += it }.apply { init() }.queryPurchaseHistory(isSubs = false)
        waitFor("the history") { answers.any { it is StarPayResult.QueryPurchaseHistory } }
        val history = answers.filterIsInstance<StarPayResult.QueryPurchaseHistory>().single()
        assertEquals(0, history.code)
        assertTrue(history.data!!.contains("coins_100"))
    }

    @Test
    fun fcmTokensAndMessagesReachJs() {
        // The manifest must declare StarFirebaseMsgService for the MESSAGING_EVENT action, or FCM
        // could not reach it.
        val service = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(StarFirebaseMsgService::class.java.name, service.single().serviceInfo.name)
        uni.getModule("StarSdkModule")
        // A token pushed through the service reaches JS with code 0, unlike the 20000 of the token
        // fetched when the module starts.
        Robolectric.buildService(StarFirebaseMsgService::class.java, Intent().putExtra("token", "token-2")).create().startCommand(0, 1)
        val token = events("fireBaseTokenResult").last()
        assertEquals(0, token["code"])
        assertEquals("token-2", token["data"])

        val push = Intent().putExtra("google.message_id", "m-1").putExtra("title", "Hello")
        Robolectric.buildService(StarFirebaseMsgService::class.java, push).create().startCommand(0, 2)
        // The google.message_id extra becomes messageId, and the other extras, here title, become
        // the data map.
        val message = events("fireBaseMessageReceived").single()["data"] as RemoteMessage
        assertEquals("m-1", message.messageId)
        assertEquals(mapOf("title" to "Hello"), message.data)
    }
}
