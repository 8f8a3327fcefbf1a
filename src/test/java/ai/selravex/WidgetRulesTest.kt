/*
 * Checks MoreShortWidgetDataStore and the widget JSON helpers under Robolectric. The areas covered
 * are merging widget data, recording widget add events and pin successes, throttling system
 * refreshes, localized texts, and pulling lists, ids, covers and titles out of JSON. Each test
 * runs in sequence against the store's persisted state through app, so later assertions depend on
 * the writes made earlier in the same test.
 */
package ai.selravex

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    /**
     * Reads the whole stored document again on each call, so every assertion sees the result of
     * the latest mergeData.
     */
    private fun watching() = MoreShortWidgetDataStore.read(app).getJSONObject("continueWatching")

    @Test
    fun mergeTakesOnlyWidgetKeysAndKeepsProgressOfTheSameEpisode() {
        val store = MoreShortWidgetDataStore
        // mergeData returns the set of keys it took. The top-level user key is dropped, so only
        // continueWatching is both returned and stored.
        assertEquals(setOf("continueWatching"), store.mergeData(app, """{"continueWatching":{"id":"9","episodeId":"e1","progress":42,"initialPlayTime":30},"user":1}"""))
        assertFalse(store.read(app).has("user"))
        // Same id and episodeId: a progress of 0 does not replace the stored 42, and
        // initialPlayTime, absent here, is kept.
        store.mergeData(app, """{"continueWatching":{"id":"9","episodeId":"e1","progress":0}}""")
        assertEquals(42, watching().getInt("progress"))
        assertEquals(30, watching().getInt("initialPlayTime"))
        // A different episodeId counts as a new episode, so the old progress is not carried over.
        store.mergeData(app, """{"continueWatching":{"id":"9","episodeId":"e2"}}""")
        assertFalse(watching().has("progress"))
        // The same rule holds when the episode is named by ep instead of episodeId. When no
        // episode key is present at all, as in the last merge, progress is dropped.
        store.mergeData(app, """{"continueWatching":{"id":"9","ep":"4","progress":10}}""")
        store.mergeData(app, """{"continueWatching":{"id":"9","ep":"4"}}""")
        assertEquals(10, watching().getInt("progress"))
        store.mergeData(app, """{"continueWatching":{"id":"9"}}""")
        assertFalse(watching().has("progress"))
    }

    @Test
    fun pinSuccessMarksOneAddOfItsWidget() {
        val store = MoreShortWidgetDataStore
        // Maps each pending event's eventId, built as type:instanceId, to its addSource.
        fun sources() = store.readPendingWidgetAddEvents(app).associate { it.getString("eventId") to it.getString("addSource") }
        // A success before the add marks the first new instance of that type, once.
        store.recordPinSuccess(app, "collection", null)
        // Instance 1 takes app_widget_center from the earlier success. Instances 2 and 3 get
        // system_widget_gallery because that success was spent once.
        store.recordPendingWidgetAddEvents(app, "collection", listOf("1", "2"))
        store.recordPendingWidgetAddEvents(app, "collection", listOf("3"))
        assertEquals(mapOf("collection:1" to "app_widget_center", "collection:2" to "system_widget_gallery", "collection:3" to "system_widget_gallery"), sources())
        // A success after the add marks the newest pending add of the type, or the one with its id.
        store.recordPinSuccess(app, "collection", null)
        store.recordPendingWidgetAddEvents(app, "check_in", listOf("4", "5"))
        // The explicit id 4 picks check_in:4 even though 5 is the newer add, so 5 keeps
        // system_widget_gallery.
        store.recordPinSuccess(app, "check_in", 4)
        assertEquals("app_widget_center", sources()["collection:3"])
        assertEquals("app_widget_center", sources()["check_in:4"])
        assertEquals("system_widget_gallery", sources()["check_in:5"])
        // Acknowledging removes exactly the named events from the pending list.
        store.acknowledgePendingWidgetAddEvents(app, setOf("collection:1", "check_in:5"))
        assertEquals(setOf("collection:2", "collection:3", "check_in:4"), sources().keys)
    }

    @Test
    fun systemRefreshIsClaimedAtMostOncePerHalfHourOfWidgetWork() {
        val store = MoreShortWidgetDataStore
        // Writes the throttle timestamp straight into the store's preferences to simulate elapsed
        // time. commit makes the write land before the next claim.
        fun lastWorkMinutesAgo(minutes: Long) = app.getSharedPreferences("more_short_widget_data", 0).edit()
            .putLong("last_widget_work_at", System.currentTimeMillis() - minutes * 60_000).commit()
        // The first claim succeeds and records the time, so an immediate second claim fails.
        assertTrue(store.claimSystemRefresh(app))
        assertFalse(store.claimSystemRefresh(app))
        // 29 minutes is inside the 30-minute window, while 31 minutes is outside it.
        lastWorkMinutesAgo(29)
        assertFalse(store.claimSystemRefresh(app))
        lastWorkMinutesAgo(31)
        // markWidgetWorkEnqueued refreshes the timestamp, so the claim fails even after backdating
        // to 31 minutes, until the time is backdated again.
        store.markWidgetWorkEnqueued(app)
        assertFalse(store.claimSystemRefresh(app))
        lastWorkMinutesAgo(31)
        assertTrue(store.claimSystemRefresh(app))
    }

    @Test
    fun textsFollowTheLanguageOverrideThenTheDeviceLocale() {
        // Writes the override, then looks up key through widgetText with "fallback" as the
        // default.
        fun text(language: String?, key: String) =
            app.also { MoreShortWidgetDataStore.writeLanguageOverride(it, language) }.widgetText(key, "fallback")
        // Tags are accepted in underscore or hyphen form with script and region parts, and
        // zh_Hans_CN and zh-HK resolve to different texts.
        assertEquals("\u8ffd\u5267", text("zh_Hans_CN", "MyList"))
        assertEquals("\u8ffd\u5287", text("zh-HK", "MyList"))
        assertEquals("Minha Lista", text("pt-BR", "MyList"))
        // An unsupported code, and here also id, gives the English text. A key missing from the
        // table returns the fallback argument.
        assertEquals("My Drama", text("xx", "MyList"))
        assertEquals("No favorites", text("id", "NoFavorites"))
        assertEquals("fallback", text("de", "Unknown"))
        Locale.setDefault(Locale.KOREA)
        // A blank override is ignored, so the default locale, set to Korea just above, decides the
        // text.
        assertEquals("\ub0b4 \ub4dc\ub77c\ub9c8", text(" ", "MyList"))
        MoreShortWidgetDataStore.writeLanguageOverride(app, "es")
        // widgetSignInDays puts the count into the template of the overriding language.
        assertEquals("Check-in por 7 d\u00edas consecutivos", app.widgetSignInDays(7))
    }

    @Test
    fun listsIdsCoversAndTitlesAreFoundInTheirOrder() {
        // findList takes list rather than items, descends through nested data objects to records,
        // and returns an empty array when no list is found.
        assertEquals("a", JSONObject("""{"items":[1],"list":["a"]}""").findList().get(0))
        assertEquals("n", JSONObject("""{"data":{"data":{"records":["n"]}}}""").findList().get(0))
        assertEquals(0, JSONObject("""{"data":{"page":1}}""").findList().length())
        val video = JSONObject("""{"id":"5","video":{"tv_id":"7","cover":"v.png","title":"V"},"tv_title":"T"}""")
        // The nested video's tv_id wins over the top-level id and its cover is used, but the title
        // comes from the top-level tv_title rather than video.title.
        assertEquals("7", video.widgetContentId())
        assertEquals("v.png", video.widgetCover())
        assertEquals("T", video.widgetTitle())
        val items = JSONArray("""[{"tv_id":1,"tv_cover":"c"},{"tv_id":2},{"cover":"x"},3,{"data_id":4,"ebook":{"cover":"e","title":"E"}}]""")
        // Entries without a cover (tv_id 2), without an id (the bare cover) and non-objects (3)
        // are skipped. The ebook entry takes its id from data_id and its cover and title from its
        // ebook object.
        assertEquals("""[{"cover":"c","id":"1","title":""},{"cover":"e","id":"4","title":"E"}]""", items.toWidgetArtworks().toString())
        // Unlike toWidgetArtworks, widgetArtworks yields only the tv_id entry for this array.
        assertEquals(listOf(WidgetArtwork("1", "c")), items.widgetArtworks())
        val ebook = JSONObject("""{"drama_type":2,"history_id":8,"ebook":{"id":9}}""")
        // drama_type 2 marks an ebook, whose id comes from history_id before the ebook's own id.
        assertEquals("ebook", ebook.widgetContinueWatchingContentType())
        assertEquals("8", ebook.widgetContinueWatchingContentId("ebook"))
        val film = JSONObject("""{"data_type":"short_film","type":"ebook","short_film_id":3,"tv_id":1}""")
        // data_type short_film wins over type ebook, and the id comes from short_film_id rather
        // than tv_id.
        assertEquals("short_film", film.widgetContinueWatchingContentType())
        assertEquals("3", film.widgetContinueWatchingContentId("short_film"))
        // For video, tv_id wins over data_id.
        assertEquals("1", JSONObject("""{"tv_id":1,"data_id":2}""").widgetContinueWatchingContentId("video"))
    }

    @Test
    fun aShellQuotedValueComesBackWhole() {
        val value = "it's 'quoted' text"
        // Runs a real sh so the quoting is checked against actual shell parsing, embedded single
        // quotes included.
        val shell = ProcessBuilder("sh", "-c", "printf %s " + shellQuote(value)).start()
        assertEquals(value, shell.inputStream.reader().readText())
    }
}
