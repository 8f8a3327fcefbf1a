/*
 * Robolectric tests of the home screen widgets. They cover how JS syncs data, language and request
 * settings to the widgets, how added and pinned widgets are reported back, how each widget renders
 * stored data, empty states and tap deep links, and how the refresh worker loads from the local
 * server. WorkManager runs on a synchronous executor and the HTTP server starts before each test,
 * so work queued by a widget update has finished by the next line. The helpers read views from the
 * shadow widget host and turn JS arrays into plain lists.
 */
package ai.selravex

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    /**
     * These are getters, not fields, so each use fetches the manager for the current test's app.
     */
    private val manager get() = AppWidgetManager.getInstance(app)
    private val widgets get() = shadowOf(manager)

    @Before
    fun setUp() {
        // SynchronousExecutor runs queued work on the calling thread, so a refresh started by
        // createWidget finishes before createWidget returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.stop()

    /**
     * getViewFor returns the view the shadow host inflated for that widget id, as of its latest
     * update.
     */
    private fun view(widgetId: Int, viewId: Int): View = widgets.getViewFor(widgetId).findViewById(viewId)

    private fun text(widgetId: Int, viewId: Int) = (view(widgetId, viewId) as TextView).text.toString()

    /**
     * Map elements become HashMaps so that whole lists can be compared with assertEquals; other
     * elements are kept as they are.
     */
    private fun list(promise: Any?) = (promise as ReadableArray).toArrayList().map { (it as? ReadableMap)?.toHashMap() ?: it }

    @Test
    fun jsSyncsDataLanguageAndRequestConfig() {
        launchApp()
        // createWidget binds a new widget id and runs the provider's update, so the view exists
        // before any data is synced.
        val widgetId = widgets.createWidget(CheckInRewardWidgetProvider::class.java, R.layout.check_in_widget)
        // A string that is not valid JSON is rejected with the code WIDGET_DATA_INVALID.
        assertEquals("WIDGET_DATA_INVALID", callJs("WidgetPinModule", "syncWidgetData", "{checkIn").rejectCode)
        callJs("WidgetPinModule", "syncWidgetData", JSONObject("""{"checkIn":{"rewardBonus":20,"continuousDays":3}}"""))
        // Syncing re-renders widgets that are already placed; rewardBonus 20 is shown as +20.
        assertEquals("+20", text(widgetId, R.id.check_in_widget_reward))
        callJs("WidgetPinModule", "syncWidgetLanguagePreference", "de")
        // The language preference also re-renders at once; continuousDays 3 fills in the German
        // day count.
        assertEquals("Eingecheckt f\u00fcr 3 Tag(e)", text(widgetId, R.id.check_in_widget_days))
        callJs("WidgetPinModule", "syncWidgetRequestConfig", JSONObject("""{"baseUrl":"http://nowhere.test","appId":"a"}"""))
        // The request config is stored and read back here through the data store.
        assertEquals("a", MoreShortWidgetDataStore.readConfig(app).getString("appId"))
        // getDesktopWidgetData resolves the stored data as a JSON string.
        val stored = JSONObject(callJs("WidgetPinModule", "getDesktopWidgetData").value as String)
        assertEquals(20, stored.getJSONObject("checkIn").getInt("rewardBonus"))
        // This call only has to complete; nothing is asserted about it.
        callJs("WidgetPinModule", "logPinEvent", "shown")
    }

    @Test
    fun addedWidgetsAreTrackedUntilJsAcknowledgesThem() {
        launchApp()
        val widgetId = widgets.createWidget(CollectionWidgetProvider::class.java, R.layout.collection_widget)
        // Placing a collection widget records its type before JS asks for it.
        assertEquals(listOf("collection"), list(callJs("WidgetPinModule", "getAddedWidgetTypes").value))
        // A pending add event is keyed type:widgetId. system_widget_gallery marks a widget placed
        // without this app's pin request.
        val event = mapOf(
            "eventId" to "collection:$widgetId", "widgetType" to "collection",
            "widgetInstanceId" to "$widgetId", "addSource" to "system_widget_gallery",
        )
        assertEquals(listOf(event), list(callJs("WidgetPinModule", "getPendingWidgetAddEvents").value))
        // Acknowledging an eventId removes that event from the pending list.
        callJs("WidgetPinModule", "acknowledgeWidgetAddEvents", JSONArray(listOf("collection:$widgetId")))
        assertEquals(emptyList<Any>(), list(callJs("WidgetPinModule", "getPendingWidgetAddEvents").value))
        callJs("WidgetPinModule", "clearAddedWidgetTypes")
        // Clearing the added types is separate from acknowledging events, so both are checked.
        assertEquals(emptyList<Any>(), list(callJs("WidgetPinModule", "getAddedWidgetTypes").value))
    }

    @Test
    fun pinningAWidgetReportsItsSuccessAndItsAddSource() {
        launchApp()
        // An unknown widget type resolves request_failed with reason invalid_request instead of
        // rejecting.
        val invalid = (callJs("WidgetPinModule", "requestPinWidget", "clock").value as ReadableMap).toHashMap()
        assertEquals(mapOf("status" to "request_failed", "reason" to "invalid_request"), invalid)
        // Robolectric's widget manager reports pinning as unsupported unless this is set.
        widgets.setRequestPinAppWidgetSupported(true)
        val started = (callJs("WidgetPinModule", "requestPinWidget", "check_in").value as ReadableMap).toHashMap()
        assertEquals(mapOf("status" to "request_started"), started)
        // The success event's data is the widget type as a plain string.
        idleUntil { events().isNotEmpty() }
        assertEquals(listOf("MoreShortWidgetPinSuccess" to "check_in"), events())
        // The launcher then places the pinned widget.
        val ids = manager.getAppWidgetIds(ComponentName(app, CheckInRewardWidgetProvider::class.java))
        // Delivering the update broadcast for the pinned ids is what records their pending add
        // event.
        CheckInRewardWidgetProvider().onReceive(
            app,
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids),
        )
        // This widget came through requestPinWidget, so its add source is app_widget_center.
        assertEquals("app_widget_center", MoreShortWidgetDataStore.readPendingWidgetAddEvents(app).single().getString("addSource"))
        callJs("WidgetPinModule", "goToHomeScreen")
        // goToHomeScreen starts an intent in the HOME category.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun widgetsRenderStoredDataAndEmptyStatesWithTheirDeepLinks() {
        // The app is not launched here: widgets render from stored data and the language override
        // alone.
        MoreShortWidgetDataStore.writeLanguageOverride(app, "de")
        MoreShortWidgetDataStore.mergeData(
            app,
            """{"continueWatching":{"id":"102","title":"Moonlit Vows","progress":40,"ep":"3"},
               "hotRecommendation":[{"id":"201","cover":"http://cdn.moreshort.test/a.png"},{"id":"202","cover":"http://cdn.moreshort.test/b.png"}]}""",
        )
        val watching = widgets.createWidget(ContinueWatchingWidgetProvider::class.java, R.layout.continue_watching_widget)
        // The override makes the label German without changing the system locale.
        assertEquals("Weiter ansehen", text(watching, R.id.continue_watching_widget_label))
        assertEquals("Moonlit Vows", text(watching, R.id.continue_watching_widget_title))
        assertEquals(40, (view(watching, R.id.continue_watching_widget_progress) as ProgressBar).progress)
        // A tap on the body builds the deep link from the stored id and ep and adds the widget
        // instance id and click_area=body.
        view(watching, R.id.widget_root).performClick()
        assertEquals(
            "moreshort://widget/continue-watching?id=102&ep=3&widget_instance_id=$watching&click_area=body",
            shadowOf(app).nextStartedActivity.dataString,
        )
        val hot = widgets.createWidget(HotRecommendationWidgetProvider::class.java, R.layout.hot_recommendation_widget)
        // Two recommendations fill the first two slots; the other slots become INVISIBLE, which
        // keeps their space, not GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), listOf(
            R.id.hot_recommendation_widget_artwork_1, R.id.hot_recommendation_widget_artwork_2,
            R.id.hot_recommendation_widget_artwork_3, R.id.hot_recommendation_widget_artwork_4,
        ).map { view(hot, it).visibility })
        // Each cover opens its own item; the second cover links to id 202 with click_area=cover.
        view(hot, R.id.hot_recommendation_widget_artwork_2).performClick()
        assertEquals(
            "moreshort://widget/hot-recommendation?id=202&widget_instance_id=$hot&click_area=cover",
            shadowOf(app).nextStartedActivity.dataString,
        )
        val collection = widgets.createWidget(CollectionWidgetProvider::class.java, R.layout.collection_widget)
        // With no collection data the empty state shows, with a German title and an action that
        // links home.
        assertEquals(View.VISIBLE, view(collection, R.id.collection_widget_empty).visibility)
        assertEquals("Keine Favoriten", text(collection, R.id.collection_widget_empty_title))
        view(collection, R.id.collection_widget_empty_action).performClick()
        assertEquals("moreshort://widget/home", shadowOf(app).nextStartedActivity.dataString)
        // The deleted broadcast removes the widget id from the store's record of known
        // continueWatching widgets.
        ContinueWatchingWidgetProvider().onReceive(
            app,
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, watching),
        )
        // A forgotten id counts as new again.
        assertEquals(listOf("$watching"), MoreShortWidgetDataStore.recordNewWidgetIds(app, "continueWatching", intArrayOf(watching)))
    }

    @Test
    fun workerRefreshesFromTheServerAndRendersOnlyTheGivenTypes() {
        // Uploaded before the widget is created, because the refresh that createWidget starts
        // downloads covers at once.
        putFile("cover-102.png", pngBytes())
        // The refresh reads this stored config to reach the local server.
        MoreShortWidgetDataStore.writeConfig(
            app,
            """{"baseUrl":"http://api.moreshort.test:18093","appId":"moreshort","token":"t1","language":"en"}""",
        )
        // A new widget queues the network refresh, which stores, caches the covers and renders.
        val watching = widgets.createWidget(ContinueWatchingWidgetProvider::class.java, R.layout.continue_watching_widget)
        // The title comes from the server's answer, since no data was merged locally before.
        assertEquals("Moonlit Vows", text(watching, R.id.continue_watching_widget_title))
        assertTrue((view(watching, R.id.continue_watching_widget_cover) as ImageView).drawable is BitmapDrawable)
        // The refresh stores every widget type it received, not only the one for the new widget.
        val stored = MoreShortWidgetDataStore.read(app)
        assertEquals(3, stored.getJSONArray("collection").length())
        assertEquals(20, stored.getJSONObject("checkIn").getInt("rewardBonus"))
        val checkIn = widgets.createWidget(CheckInRewardWidgetProvider::class.java, R.layout.check_in_widget)
        // Both types change in the store, but only checkIn is rendered next.
        MoreShortWidgetDataStore.mergeData(app, """{"checkIn":{"rewardBonus":50},"continueWatching":{"id":"7","title":"Other"}}""")
        // Re-renders only the widget types in the given set.
        MoreShortWidgetRefreshWorker.enqueueCachedRender(app, setOf("checkIn"))
        assertEquals("+50", text(checkIn, R.id.check_in_widget_reward))
        // The continue-watching widget keeps its old title because its type was not in the set.
        assertEquals("Moonlit Vows", text(watching, R.id.continue_watching_widget_title))
    }

    @Test
    fun cardsKeepWithinTheWidgetsReportedMaximumSize() {
        launchApp()
        val widgetId = widgets.createWidget(CheckInRewardWidgetProvider::class.java, R.layout.check_in_widget)
        // Reports a size range of 100 to 150 on each side.
        manager.updateAppWidgetOptions(widgetId, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 150)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150)
        })
        // Syncing data starts the render that reads these options.
        callJs("WidgetPinModule", "syncWidgetData", JSONObject("""{"checkIn":{"rewardBonus":20,"continuousDays":3}}"""))
        val card = view(widgetId, R.id.widget_card).layoutParams
        // The card takes the maximum of the range on each side, 150, not the minimum of 100.
        assertEquals(150, card.width)
        assertEquals(150, card.height)
    }
}

/**
 * Builds an 8×12 PNG in one opaque color; PNG compression ignores the quality argument.
 */
fun pngBytes(): ByteArray = ByteArrayOutputStream().also {
    Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        .compress(Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()

/** Puts a file on the stand-in file host, as whoever publishes covers and videos does. */
fun putFile(name: String, bytes: ByteArray) {
    // The modules later download the file from this same /files/ path.
    val connection = URL("http://cdn.moreshort.test:18093/files/$name").openConnection() as HttpURLConnection
    connection.requestMethod = "PUT"
    connection.doOutput = true
    connection.outputStream.use { it.write(bytes) }
    // Reading responseCode sends the request; 201 means the server stored the file.
    assertEquals(201, connection.responseCode)
}
