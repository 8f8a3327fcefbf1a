/*
 * Robolectric tests that start the app through its launcher intent and then act on it as a user or
 * as JS would. They check which native modules the React context holds, how a new deep link and a
 * configuration change are handled, and how picture-in-picture follows JS calls, screen broadcasts
 * and media controls. Each test launches its own activity through the shared harness.
 */
package ai.selravex

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsTheAppWithTheModulesOfTheTenPackages() {
        // setup() resumes the activity and makes it visible before the checks run.
        val activity = launchApp().get()
        val reactContext = host.currentReactContext!!
        assertSame(activity, reactContext.currentActivity)
        // getNativeModule gives null for a name that is not registered, and assertEquals then
        // fails with that name as the expected value.
        listOf(
            "AdvertisingIdModule", "NoScreenshotsModule", "StarLinkPayModule", "ScreenBrightnessModule",
            "VideoCacheModule", "MoreShortPushNotificationModule", "SystemUiModule", "PipModule",
            "CustomerServiceModule", "WidgetPinModule",
        ).forEach { assertEquals(it, reactContext.getNativeModule(it)?.getName()) }
        assertFalse(activity.window.isNavigationBarContrastEnforced)
    }

    @Test
    fun newestDeepLinkIsKeptAndConfigurationChangesAreBroadcast() {
        val controller = launchApp()
        val link = Uri.parse("moreshort://widget/collection?id=101")
        // This passes only if the activity takes the new intent as its own, so the newest link is
        // the one read later.
        controller.newIntent(Intent(Intent.ACTION_VIEW, link))
        assertEquals(link, controller.get().intent.data)
        val landscape = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        controller.configurationChange(landscape)
        // last picks the newest broadcast with that action if several were sent.
        val sent = shadowOf(app).broadcastIntents.last { it.action == "onConfigurationChanged" }
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, sent.getParcelableExtra("newConfig", Configuration::class.java)!!.orientation)
    }

    @Test
    fun pictureInPictureFollowsJsAndTheScreenAndMediaControls() {
        // Turns on picture-in-picture support in the shadow package manager before launch.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val controller = launchApp()
        val activity = controller.get()
        callJs("PipModule", "configure", true, 9, 16)
        // Once JS has configured picture-in-picture, leaving the app is what makes the activity
        // enter it.
        controller.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
        activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
        // Each broadcast gives one pauseRequested event with its reason: screenOff, screenOn or
        // userPresent.
        for (action in listOf(Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT)) {
            app.sendBroadcast(Intent(action))
        }
        app.sendBroadcast(Intent(PipController.ACTION_MEDIA_CONTROL).setPackage(app.packageName).putExtra(PipController.EXTRA_CONTROL_TYPE, PipController.CONTROL_TYPE_PLAY))
        // Waits for six events: willEnter, didEnter, three pauses and the play request.
        idleUntil { events().size >= 6 }
        assertEquals(
            listOf(
                "willEnter" to null, "didEnter" to null, "pauseRequested" to "screenOff", "pauseRequested" to "screenOn",
                "pauseRequested" to "userPresent", "playRequested" to "controls",
            ),
            events().map { (name, data) ->
                assertEquals(PipController.EVENT_NAME, name)
                (data as ReadableMap).run { getString("phase") to getString("reason") }
            },
        )
        // After disable, enter resolves false and the activity does not enter picture-in-picture.
        callJs("PipModule", "disable")
        assertEquals(false, callJs("PipModule", "enter").value)
    }
}
