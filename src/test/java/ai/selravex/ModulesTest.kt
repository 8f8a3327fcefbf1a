/*
 * Robolectric tests that call each native module as JS would and check the result in files,
 * notifications, window flags, started activities and events. A local HTTP server starts before
 * each test and stops after it. putFile uploads files to it, and the modules download videos,
 * covers and the checkout page from it; the chat test reads its sessions. The wav helper at the
 * end builds the audio file for the video cache test.
 */
package ai.selravex

import android.Manifest
import android.app.NotificationManager
import android.net.Uri
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import android.content.Intent
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.facebook.applinks.AppLinkData
import com.facebook.react.bridge.ReadableMap
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.star.sdk.linkpay.act.StarLinkPayResultAct
import standin.server.ChatStandIn
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    @Before
    fun setUp() = StandInServer.start()

    @After
    fun tearDown() = StandInServer.stop()

    @Test
    fun videoPreloadFillsTheSharedCacheAndClearEmptiesIt() {
        putFile("tone.wav", wav())
        launchApp()
        // A blank URL is refused with false; the reachable URL on the next line resolves true.
        assertEquals(false, callJs("VideoCacheModule", "preloadVideo", " ", 64).value)
        assertEquals(true, callJs("VideoCacheModule", "preloadVideo", "http://cdn.moreshort.test:18093/files/tone.wav", 64).value)
        val cache = File(app.cacheDir, "RNVCache")
        // The cache stores its data in span files ending in .exo, so a non-empty one shows that
        // bytes came from the server.
        idleUntil { cache.walk().any { it.isFile && it.name.endsWith(".exo") && it.length() > 0 } }
        // Once the players are released, clearVideoCache removes the whole directory, which the
        // assertion after it checks.
        callJs("VideoCacheModule", "releasePreloadPlayers")
        assertEquals(true, callJs("VideoCacheModule", "clearVideoCache").value)
        assertFalse(cache.exists())
        // Teardown comes on the modules' thread while a preload is pending.
        assertEquals(true, callJs("VideoCacheModule", "preloadVideo", "http://cdn.moreshort.test:18093/files/tone.wav", 64).value)
        val module = host.currentReactContext!!.getNativeModule("VideoCacheModule")!!
        var error: Throwable? = null
        // invalidate runs on a plain thread, not the main looper, and join waits for it; an
        // exception is captured instead of being thrown.
        thread { error = runCatching { module.invalidate() }.exceptionOrNull() }.join()
        // One idle pass runs anything invalidate posted to the main looper, so a crash there shows
        // up before the assertion.
        idleUntil { true }
        assertNull(error)
    }

    @Test
    fun advertisingIdStaysPerInstallAndAppLinkDataComesOnlyWhenSet() {
        launchApp()
        // The resolved map holds id and isLimitAdTrackingEnabled.
        val first = (callJs("AdvertisingIdModule", "getAdvertisingId").value as ReadableMap).toHashMap()
        assertEquals(false, first["isLimitAdTrackingEnabled"])
        // 36 characters is the length of a UUID in its dashed form.
        assertEquals(36, (first["id"] as String).length)
        // A second call must give the same map, so the id is kept for the install.
        assertEquals(first, (callJs("AdvertisingIdModule", "getAdvertisingId").value as ReadableMap).toHashMap())
        // With no deferred link set, the module resolves an empty map, not null.
        assertEquals(emptyMap<String, Any>(), (callJs("AdvertisingIdModule", "getAppLinkData").value as ReadableMap).toHashMap())
        // The finally block clears this static value, so later tests see no link.
        AppLinkData.deferredAppLink = AppLinkData(Uri.parse("moreshort://widget/hot-recommendation?id=201"), "fb_ad_7")
        try {
            assertEquals(
                mapOf("targetUrl" to "moreshort://widget/hot-recommendation?id=201", "ref" to "fb_ad_7"),
                (callJs("AdvertisingIdModule", "getAppLinkData").value as ReadableMap).toHashMap(),
            )
        } finally {
            AppLinkData.deferredAppLink = null
        }
    }

    @Test
    fun customNotificationShowsThePayloadAndNeedsThePermission() {
        putFile("push.png", pngBytes())
        launchApp()
        // Notifications are shown only while this permission is granted; the last call in the test
        // checks the denied case.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val payload = """{"title":"New episode","body":"Ep 3 is out","button_text":"Watch",
            "image_url":"http://cdn.moreshort.test:18093/files/push.png","deep_link":"moreshort://widget/continue-watching"}"""
        // Resolves true once the notification is posted; image_url points at the PNG uploaded
        // above.
        assertEquals(true, callJs("MoreShortPushNotificationModule", "showCustomNotification", JSONObject(payload)).value)
        val manager = app.getSystemService(NotificationManager::class.java)
        // The test reads the notification under 43019 again after the second show, so a new
        // payload replaces the same notification.
        val notification = shadowOf(manager).getNotification(43019)
        // The RemoteViews are inflated into a spare FrameLayout so their text and image views can
        // be read.
        val expanded = notification.bigContentView.apply(app, FrameLayout(app))
        assertEquals("New episode", expanded.findViewById<TextView>(R.id.ms_push_title).text.toString())
        assertEquals("Ep 3 is out", expanded.findViewById<TextView>(R.id.ms_push_intro).text.toString())
        assertEquals("Watch", expanded.findViewById<TextView>(R.id.ms_push_button).text.toString())
        // A BitmapDrawable shows that the PNG from the server was decoded into the cover view.
        assertTrue(expanded.findViewById<ImageView>(R.id.ms_push_cover).drawable is BitmapDrawable)
        // The tap intent carries the payload's deep_link as its data.
        assertEquals("moreshort://widget/continue-watching", shadowOf(notification.contentIntent).savedIntent.dataString)
        // This payload has a business_scene and no image, so the collapsed view shows the scene
        // icon and hides the cover.
        val scene = """{"title":"Daily reward","business_scene":"daily_sign_in"}"""
        callJs("MoreShortPushNotificationModule", "showCustomNotification", JSONObject(scene))
        val collapsed = shadowOf(manager).getNotification(43019).contentView.apply(app, FrameLayout(app))
        assertEquals(View.VISIBLE, collapsed.findViewById<View>(R.id.ms_push_scene_icon).visibility)
        assertEquals(View.GONE, collapsed.findViewById<View>(R.id.ms_push_cover).visibility)
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(false, callJs("MoreShortPushNotificationModule", "showCustomNotification", JSONObject(scene)).value)
    }

    @Test
    fun starLinkPayResultsReachJsAsEvents() {
        val activity = launchApp().get()
        // Waiting for the first event, onInitSuccess, makes sure init is done before the token is
        // set.
        callJs("StarLinkPayModule", "init", 1, "client-1")
        idleUntil { events().isNotEmpty() }
        callJs("StarLinkPayModule", "setAccessToken", "account-42")
        callJs("StarLinkPayModule", "startWebPay", "ORD-5001")
        // The checkout page opens in another activity, which the shadow records instead of
        // starting.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity.data!!
        // The access token reaches the page as the account_token query parameter.
        assertEquals("account-42", page.getQueryParameter("account_token"))
        // The browser follows the checkout page's pay link, whose redirect opens the app.
        val href = Regex("id=\"pay\" href=\"([^\"]+)\"").find(URL(page.toString()).readText())!!.groupValues[1]
        // The pay link is resolved against the page URL. Redirects are not followed, so the
        // Location header, which holds the link back into the app, can be read.
        val redirect = URL(URL(page.toString()), href).openConnection() as HttpURLConnection
        redirect.instanceFollowRedirects = false
        // Opening the result activity with that link is what reports the payment to JS.
        Robolectric.buildActivity(StarLinkPayResultAct::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect.getHeaderField("Location")))).create()
        idleUntil { events().size == 3 }
        assertEquals(listOf("StarLinkPay_onInitSuccess", "StarLinkPay_onBrowserOpened", "StarLinkPay_onPaySuccess"), events().map { it.first })
        // The success event carries the order id that was passed to startWebPay.
        assertEquals("ORD-5001", (events().last().second as ReadableMap).getString("sysOrderId"))
    }

    @Test
    fun customerServiceBridgesJsToTheChatSdk() {
        launchApp()
        // Cleared so that the wait below sees only the result of this initConfig.
        MConstant.cusResultBean = null
        callJs("CustomerServiceModule", "initConfig", 0, "chat-demo-key")
        // Waits until init has stored a chat id and the server holds an open socket for that
        // session.
        idleUntil { MConstant.cusResultBean?.chat_id?.let { ChatStandIn.sessionOf(it)?.socket } != null }
        val chatId = MConstant.cusResultBean!!.chat_id!!
        val session = ChatStandIn.sessionOf(chatId)!!
        val user = """{"languageCode":"en","sdkAccountId":"sdk-1","cpAccountId":"cp-1","playerId":"player-1","serviceId":"s-1","nickName":"Ann"}"""
        callJs("CustomerServiceModule", "updateUserInfo", JSONObject(user))
        callJs("CustomerServiceModule", "setFireBaseToken", "fcm-1")
        // The server receives the nickname under nick_name, so the module renames the JS fields
        // before sending them.
        idleUntil { session.user?.optString("nick_name") == "Ann" && session.pushToken == "fcm-1" }
        ChatStandIn.agentSend(chatId, 2, "hello")
        // callJs runs inside the wait, so the unread count is asked for again until the agent's
        // message is counted.
        idleUntil { callJs("CustomerServiceModule", "queryUnreadMessageNumber").value == 1 }
        callJs("CustomerServiceModule", "jumpToEntry", "faq")
        // jumpToEntry starts the chat screen and passes the entry code as the entryCode extra.
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(NewChatActivity::class.java.name, chat.component!!.className)
        assertEquals("faq", chat.getStringExtra("entryCode"))
        // Destroying the React host must close the chat socket, and the server then sees it as
        // gone.
        host.destroy()
        idleUntil { session.socket == null }
    }

    @Test
    fun screenshotsBrightnessAndSystemBarsFollowJs() {
        val controller = launchApp()
        val window = controller.get().window
        callJs("NoScreenshotsModule", "enable")
        // enable sets FLAG_SECURE on the window, which blocks screenshots; disable clears the flag
        // again.
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        callJs("NoScreenshotsModule", "disable")
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE == 0)
        callJs("ScreenBrightnessModule", "setBrightness", 1.7)
        // 1.7 is clamped to 1.0, the top of the 0 to 1 range.
        assertEquals(1.0, callJs("ScreenBrightnessModule", "getBrightness").value)
        callJs("ScreenBrightnessModule", "setBrightness", -1)
        // -1 is kept as it is; on Android a window brightness of -1 means no override.
        assertEquals(-1.0, callJs("ScreenBrightnessModule", "getBrightness").value)
        val bars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        callJs("SystemUiModule", "setSystemBarsHidden", true)
        // Zero means neither the status bar nor the navigation bar is requested visible.
        assertEquals(0, window.insetsController!!.requestedVisibleTypes and bars)
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.insetsController!!.systemBarsBehavior)
        // A dialog or the shade brings the bars back; focus returning hides them again.
        window.insetsController!!.show(bars)
        // Getting focus back makes the activity hide the bars again while JS wants them hidden.
        controller.get().onWindowFocusChanged(true)
        assertEquals(0, window.insetsController!!.requestedVisibleTypes and bars)
        callJs("SystemUiModule", "setSystemBarsHidden", false)
        // After setSystemBarsHidden(false), both bars are requested visible.
        assertEquals(bars, window.insetsController!!.requestedVisibleTypes and bars)
    }
}

/** One second of a 440 Hz tone as 8 kHz 16-bit mono PCM WAV. */
private fun wav(): ByteArray {
    // 8000 samples at 8000 Hz last one second; each 16-bit sample takes 2 bytes, so the data chunk
    // is 16000 bytes.
    val samples = 8000
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).apply {
        // DataOutputStream writes big-endian, so the bytes are reversed first to give the
        // little-endian order WAV uses.
        fun le32(v: Int) = writeInt(Integer.reverseBytes(v))
        fun le16(v: Int) = writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        // The RIFF size counts all bytes after its own field: 36 header bytes plus 16000 data
        // bytes, 16036. Then come a 16-byte fmt chunk, format 1 (PCM) and one channel.
        writeBytes("RIFF"); le32(36 + samples * 2); writeBytes("WAVEfmt "); le32(16); le16(1); le16(1)
        // Sample rate 8000, byte rate 8000 × 2 = 16000, block align 2 and 16 bits per sample, then
        // a data chunk of 16000 bytes.
        le32(8000); le32(16000); le16(2); le16(16); writeBytes("data"); le32(samples * 2)
        // Sample n is sin(2π·440·n/8000) times 8000, well inside the 16-bit range; sample 0 is 0.
        repeat(samples) { le16((Math.sin(it * 2 * Math.PI * 440 / 8000) * 8000).toInt()) }
    }
    return bytes.toByteArray()
}
