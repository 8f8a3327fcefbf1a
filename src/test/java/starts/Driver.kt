// The starts of the README: the app (AppDriver) and the uni-app plug-ins (UniDriver) run under
// Robolectric, their host here, with the stand-in server started. A driver plays JS and the system
// from the script -Dscript names (one line each) and prints what comes back. Their names keep them
// out of surefire's default includes, so the plain test suite doesn't run them.
package starts

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.xmlpull.v1.XmlPullParser
import standin.server.ChatStandIn
import standin.server.StandInServer
import standin.server.WidgetContentServer
import com.facebook.applinks.AppLinkData

/**
 * Plays a script against the app under Robolectric: run() prepares the device and calls start(),
 * then hands each script line to perform() and afterLine(). Subclasses supply start() and call()
 * and may override flush() and command(). Activities are kept as a stack of controllers, and the
 * last one is the foreground activity.
 */
abstract class Driver {
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Oldest first. launch() trims and appends, and system() pops finished ones. top, rotate,
     * leave and exitPip all act on the last entry.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    val top: Activity? get() = activities.lastOrNull()?.get()
    /**
     * WorkManager's executor only enqueues here, so queued work runs only when a `work` line calls
     * runWork. The queue is concurrent because work may be enqueued from any thread while the
     * driver polls it.
     */
    private val work = ConcurrentLinkedQueue<Runnable>()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * How many toasts have been printed so far; system() prints only when the shown count grows
     * past it.
     */
    private var toasts = 0
    /**
     * browse() sets this and launch() clears it. While it is set, `tap <link text>` follows that
     * link before any menu item or view is tried.
     */
    private var page: Map<String, String>? = null // the links of the page the browser shows in front
    /**
     * The popup last printed, so the same popup is not printed again after every line.
     */
    private var menu: PopupMenu? = null
    /**
     * run() registers it under MediaStore.AUTHORITY; camera() reads its rows to find where a
     * capture must be written.
     */
    private val media = MediaStoreProvider()

    /** Starts the program; the first activity is given to [launch]. */
    abstract fun start()

    /** JS calling [module].[method] with [args]. */
    abstract fun call(module: String, method: String, args: List<Any?>)

    /** Prints what JS got since the last line. */
    open fun flush() = Unit

    /**
     * Hook for driver-specific script words. Returning false makes perform() print "! unknown
     * line".
     */
    open fun command(word: String, rest: String): Boolean = false

    @Test
    fun run() {
        // Discards all stderr output for the rest of the run. Failures of script lines still show,
        // because run() prints them to stdout.
        System.setErr(java.io.PrintStream(java.io.OutputStream.nullOutputStream())) // Robolectric's notes on broadcasts
        // Started before any device setup; the finally block stops it even if setup or a script
        // line throws.
        StandInServer.start()
        try {
            // The device: picture-in-picture, a launcher that pins widgets, a media store and a camera app, WorkManager running queued work on `work run`.
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
            widgets.setRequestPinAppWidgetSupported(true)
            // The provider needs its authority attached before registration, so that resolver
            // calls on MediaStore URIs reach it.
            media.attachInfo(app, ProviderInfo().apply { authority = MediaStore.AUTHORITY })
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media)
            val camera = ComponentName("camera.app", "camera.app.Capture")
            shadowOf(app.packageManager).addActivityIfNotPresent(camera)
            // Implicit activity starts only resolve to activities whose filter has
            // CATEGORY_DEFAULT, so capture intents would find no app without it.
            shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            // PRESERVE_EXECUTORS keeps the queueing executor. The task executor is synchronous, so
            // WorkManager's bookkeeping happens inline while the work itself waits.
            WorkManagerTestInitHelper.initializeTestWorkManager(
                app,
                Configuration.Builder().setExecutor { work += it }.setTaskExecutor(SynchronousExecutor()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS,
            )
            start()
            // Startup output (toasts, opened activities, settled promises) is printed before the
            // first script line.
            afterLine()
            // Each line is trimmed; blank lines and lines starting with # are skipped.
            File(System.getProperty("script") ?: error("-Dscript=<file> names the script")).readLines()
                .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                    println("> $line")
                    // runCatching keeps one failing line from ending the script. A wrapped failure
                    // prints its cause, and afterLine still runs.
                    runCatching { perform(line) }.onFailure { println("! ${it.cause ?: it}") }
                    runCatching { afterLine() }.onFailure { println("! ${it.cause ?: it}") }
                }
        } finally {
            StandInServer.stop()
        }
    }

    /**
     * Gives the app 300 ms of real and looper time. system() then acts on what the app asked for,
     * which may settle again, and flush() runs last so promise results follow the system's
     * actions.
     */
    private fun afterLine() {
        settle(300)
        system()
        flush()
    }

    private fun perform(line: String) {
        // A line such as `Auth.login "a" 2` is a JS call with module Auth, method login and its
        // arguments. Plain words such as `file x.jpg` fail to match because a space comes before
        // any dot.
        val call = Regex("""(\w+)\.(\w+)\s*(.*)""").matchEntire(line)
        if (call != null) return call(call.groupValues[1], call.groupValues[2], values(call.groupValues[3]))
        val word = line.substringBefore(' ')
        // Empty when the line has no space.
        val rest = line.substringAfter(' ', "").trim()
        // For `tap`, a link text of the browser page wins, then a title in the showing popup menu,
        // then a view from find().
        when (word) {
            "wait" -> settle(rest.toLong())
            "widget" -> widget(rest.substringBefore(' '), rest.substringAfter(' ', ""))
            "work" -> runWork()
            "broadcast" -> app.sendBroadcast(Intent(rest.substringBefore(' ')).setPackage(app.packageName).putExtras(bundle(rest.substringAfter(' ', "{}"))))
            "open" -> open(Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "activity" -> leave()
            "pip" -> exitPip()
            "permission" -> permission(rest.substringBefore(' '), rest.substringAfter(' '))
            "notifications" -> notifications()
            "screen" -> top?.let { screen(it) }
            "tap" -> page?.get(rest)?.let { browse(it) } ?: menuItem(rest)?.let { (popup, item) ->
                popup.dismiss()
                // Calls the menu's listener directly after dismissing it, as a user choosing that
                // item would.
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
            } ?: press(find(rest), View::hasOnClickListeners, View::performClick)
            "hold" -> press(find(rest), View::isLongClickable, View::performLongClick)
            "type" -> when (val view = find(rest.substringBefore(' '))) {
                is RatingBar -> view.rating = rest.substringAfter(' ').toFloat()
                else -> (view as EditText).setText(rest.substringAfter(' ', ""))
            }
            "agent" -> if (rest == "session") session() else agentSend(JSONObject(rest.removePrefix("send").trim()))
            "fcm" -> fcm(bundle(rest))
            "file" -> publish(rest.substringBefore(' '), File(rest.substringAfter(' ')))
            "ls" -> File(app.cacheDir.parentFile, rest).walk().filter { it.isFile }.map { "${it.relativeTo(app.cacheDir.parentFile)} ${it.length()} bytes" }
                .ifEmpty { sequenceOf("(no files)") }.forEach { println("  $it") }
            "camera" -> camera(File(rest))
            "rotate" -> rotate()
            "shade" -> shade()
            "applink" -> AppLinkData.deferredAppLink = AppLinkData(Uri.parse(rest.substringBefore(' ')), rest.substringAfter(' ', "").ifEmpty { null })
            else -> if (!command(word, rest)) println("! unknown line")
        }
    }

    /** JSON values separated by spaces; a bare word is a string. */
    fun values(text: String): List<Any?> {
        val tokens = JSONTokener(text.trim())
        val out = mutableListOf<Any?>()
        // JSONObject.NULL becomes Kotlin null, so call arguments carry plain nulls. Example: `"a"
        // 2 {"k":1}` gives a String, an Int and a JSONObject.
        while (tokens.more()) out += tokens.nextValue().takeIf { it != JSONObject.NULL }
        return out
    }

    private fun bundle(json: String) = Bundle().apply {
        // Blank text gives an empty Bundle. Only Int and Boolean keep their type; anything else is
        // stored as its string. For {"n":1,"f":true,"x":2.5}, n is an int, f a boolean and x the
        // string "2.5".
        val values = JSONObject(json.ifBlank { "{}" })
        values.keys().forEach { key ->
            when (val value = values.get(key)) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }
    }

    /** Runs the main looper, its clock going as time passes, while other threads answer. */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        // At least one 20 ms step runs even for zero or negative millis. Each step advances the
        // looper clock by 20 ms and sleeps 20 ms, so the looper clock roughly keeps pace with the
        // server and network threads; settle(300) makes about 15 steps.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        // Checks the condition, settling 20 ms between checks, for at most 10 s of wall time. The
        // final check is returned so the caller learns whether it held.
        while (!done() && System.currentTimeMillis() < end) settle(20)
        return done()
    }

    /** The system's part after each line: toasts, pinned widgets placed, finished activities closed, started ones opened. */
    private fun system() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            // Only the latest text is printed, so of several toasts shown during one line just the
            // last appears.
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        // A popup is printed once: when it is a different object from the last one printed and it
        // is showing.
        ShadowPopupMenu.getLatestPopupMenu()?.takeIf { it !== menu && shadowOf(it).isShowing }?.let { popup ->
            menu = popup
            println("menu: " + (0 until popup.menu.size()).joinToString { popup.menu.getItem(it).title })
        }
        for (provider in providers()) {
            // An id with no view yet counts as newly placed and gets ACTION_APPWIDGET_UPDATE
            // delivered to its own provider. Once a view exists for the id, it is no longer picked
            // up here.
            AppWidgetManager.getInstance(app).getAppWidgetIds(provider).filter { widgets.getViewFor(it) == null }.forEach {
                println("launcher: widget $it placed (${provider.shortClassName})")
                deliver(provider, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(it)))
            }
        }
        var changed = false
        // The first activity is never popped. Each finishing top is destroyed and the one below it
        // resumes.
        while (activities.size > 1 && top!!.isFinishing) {
            println("closed ${top!!.javaClass.simpleName}")
            activities.removeAt(activities.size - 1).pause().stop().destroy()
            activities.last().resume()
            changed = true
        }
        // Drains every activity start the app made during the line, in order, through open().
        while (true) open(shadowOf(app).nextStartedActivity ?: break).also { changed = true }
        // A further settle only when the stack changed, so new or resumed activities get time to
        // load.
        if (changed) settle(300)
    }

    /** Opens [intent] as the system does: an activity of the app, the browser for web pages, or says what else was asked. */
    fun open(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        when {
            // info is null when nothing resolves, so this branch is skipped. The app's own
            // activity is then launched by class name.
            info?.packageName == app.packageName -> launch(Class.forName(info.name).asSubclass(Activity::class.java), intent)
            // startsWith("http") covers both http and https pages.
            intent.data?.scheme?.startsWith("http") == true -> browse(intent.dataString!!)
            else -> println("started $intent")
        }
    }

    fun launch(type: Class<out Activity>, intent: Intent) {
        // A new activity hides the browser page, so its links must no longer be tappable.
        page = null
        val index = activities.indexOfFirst { it.get().javaClass == type }
        // An activity of the same class already on the stack is brought back: everything above it
        // is destroyed and it receives the intent through onNewIntent.
        if (index >= 0) {
            while (activities.size > index + 1) activities.removeAt(activities.size - 1).pause().stop().destroy()
            println("${type.simpleName} <- ${intent.dataString ?: intent.extras?.keySet() ?: ""}")
            activities[index].newIntent(intent).resume()
        } else {
            activities.lastOrNull()?.pause()
            println("opened ${type.simpleName} ${intent.dataString ?: ""}")
            // setup() runs the new activity through create, start and resume; the one below was
            // paused first.
            activities += Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** The browser: follows redirects (one into an app goes to [open]), prints the page's text and links. */
    private fun browse(address: String) {
        var url = URL(address)
        while (true) {
            val connection = url.openConnection() as HttpURLConnection
            // Redirects are followed by hand, so a Location with a non-web scheme can be handed to
            // open() as a deep link.
            connection.instanceFollowRedirects = false
            val location = connection.getHeaderField("Location")
            if (connection.responseCode in 300..399 && location != null) {
                // A relative Location has no scheme, so the comparison is null == false, which is
                // false; such locations are resolved against the current URL on the next line.
                if (Uri.parse(location).scheme?.startsWith("http") == false) return open(Intent(Intent.ACTION_VIEW, Uri.parse(location)))
                url = URL(url, location)
                continue
            }
            // Status 400 and up is read from errorStream, because inputStream throws for those.
            val page = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).reader().readText()
            println("browser $url (${connection.responseCode}): ${page.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()}")
            // Maps each link text to its absolute URL with &amp; unescaped. A repeated link text
            // keeps its last URL.
            this.page = Regex("""<a[^>]*href="([^"]+)"[^>]*>(.*?)</a>""").findAll(page).associate {
                it.groupValues[2] to URL(url, it.groupValues[1].replace("&amp;", "&")).toString()
            }.onEach { println("  link ${it.key}: ${it.value}") }
            return
        }
    }

    /** Prints the texts, images, progress and tappable ids of a view tree; [links] taps each to print where it leads. */
    private fun dump(root: View, links: Boolean = false) {
        // Both GONE and INVISIBLE views are skipped together with their whole subtree.
        if (root.visibility != View.VISIBLE) return
        // Entry names exist only for positive resource ids; runCatching drops ids that have no
        // name.
        val name = if (root.id > 0) runCatching { app.resources.getResourceEntryName(root.id) }.getOrNull() else null
        // Order matters: EditText is checked before TextView and RatingBar before ProgressBar,
        // because each is a subclass of the type checked after it.
        val shows = when (root) {
            is EditText -> "[${root.text}]" + (root.hint?.let { " hint \"$it\"" } ?: "")
            is TextView -> root.text?.toString()?.takeIf { it.isNotBlank() }?.let { "\"$it\"" }
            is RatingBar -> "rating ${root.rating}"
            is ProgressBar -> if (root.isIndeterminate) "spinning" else "${root.progress}/${root.max}"
            is ImageView -> root.drawable?.let { drawable ->
                shadowOf(drawable).createdFromResId.takeIf { it > 0 }?.let { "icon " + app.resources.getResourceEntryName(it) }
                    ?: (drawable as? BitmapDrawable)?.bitmap?.run { "image ${width}x$height" } ?: "icon"
            }
            else -> null
        }
        val click = when {
            !root.hasOnClickListeners() -> null
            // Clicking pops the started activity from Robolectric's queue, so system() will not
            // open it; "?" means nothing was started.
            links -> root.performClick().let { "-> " + (shadowOf(app).nextStartedActivity?.dataString ?: "?") }
            !root.isEnabled -> "(disabled)"
            else -> "(tap)"
        }
        // Views with text or an image are printed, and so are named clickable ones. An unnamed
        // clickable container with nothing to show is skipped, but its children are still visited.
        if (shows != null || (click != null && name != null)) println("  " + listOfNotNull(name, shows, click).joinToString(" "))
        if (root is ViewGroup) (0 until root.childCount).forEach { dump(root.getChildAt(it), links) }
    }

    /** The current activity: its deep link, the window's state (screenshots, brightness, system bars) and its views. */
    private fun screen(activity: Activity) {
        val window = activity.window
        val bars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        println(
            "screen ${activity.javaClass.simpleName} ${activity.intent.dataString ?: ""}" +
                (if (window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) " [no screenshots]" else "") +
                (if (window.attributes.screenBrightness >= 0) " [brightness ${window.attributes.screenBrightness}]" else "") +
                (if (window.insetsController!!.requestedVisibleTypes and bars == 0) " [system bars hidden]" else ""),
        )
        dump(window.decorView)
        // The showing dialog, if any, is dumped after the activity's own views.
        dialog()?.let { println("dialog ${it.javaClass.simpleName}"); dump(it.window!!.decorView) }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The item titled [title] of the popup menu shown. */
    private fun menuItem(title: String) = ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }?.let { popup ->
        (0 until popup.menu.size()).map { popup.menu.getItem(it) }.firstOrNull { it.title == title }?.let { popup to it }
    }

    /** The camera app the current activity opened takes [photo]: it writes it to the asked output and returns OK. */
    private fun camera(photo: File) {
        // The top activity must have started an activity for result, the capture intent.
        val asked = (shadowOf(top).nextStartedActivityForResult ?: error("no camera asked for")).intent
        val output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The output URI's id indexes the media rows, so it must be a URI that
        // MediaStoreProvider.insert returned.
        val row = media.rows[ContentUris.parseId(output)]!!
        photo.copyTo(File(row.getAsString("_data")), overwrite = true)
        // The media scanner notes its size.
        BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(photo.path, it) }
            .let { row.put("width", it.outWidth); row.put("height", it.outHeight) }
        // Reads of the output URI through the content resolver now return the photo.
        shadowOf(app.contentResolver).registerInputStreamSupplier(output) { photo.inputStream() }
        shadowOf(top).receiveResult(asked, Activity.RESULT_OK, Intent())
    }

    /** A turn of the device: the configuration change, and the broadcasts the app sent meanwhile. */
    private fun rotate() {
        val controller = activities.last()
        val config = android.content.res.Configuration(app.resources.configuration)
        // Configuration orientation 1 is portrait and 2 is landscape; each call flips between
        // them.
        config.orientation = if (config.orientation == 2) 1 else 2
        // Broadcasts are counted first, so only those sent during the configuration change are
        // listed.
        val sent = shadowOf(app).broadcastIntents.size
        controller.configurationChange(config)
        println("orientation ${if (config.orientation == 2) "landscape" else "portrait"}; app sent " +
            shadowOf(app).broadcastIntents.drop(sent).joinToString { it.action ?: "" })
    }

    /** The notification shade comes down (the system bars show) and goes up again (the window gets its focus back). */
    private fun shade() {
        val activity = top!!
        val bars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        fun state() = if (activity.window.insetsController!!.requestedVisibleTypes and bars == 0) "hidden" else "shown"
        // The bars are shown and focus is lost, as when the shade comes down. The second state
        // shows what the app requests once focus returns.
        activity.window.insetsController!!.show(bars)
        activity.onWindowFocusChanged(false)
        print("shade down: system bars ${state()}; ")
        activity.onWindowFocusChanged(true)
        println("shade up, focus back: system bars ${state()}")
    }

    /** The file host publishes [file] as [name] (a cover, a video). */
    private fun publish(name: String, file: File) {
        val url = URL("http://cdn.moreshort.test:${WidgetContentServer.PORT}/files/$name")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        // The content type comes from the name's extension, with application/octet-stream when
        // none is known.
        connection.setRequestProperty("Content-Type", URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
        connection.outputStream.use { it.write(file.readBytes()) }
        // Reading responseCode completes the request.
        println("file $url (${connection.responseCode})")
    }

    /** A touch on [view]: the view, or the ancestor that [takes] it, is pressed unless it is disabled. */
    private fun press(view: View, takes: (View) -> Boolean, action: (View) -> Boolean) {
        // Walks from the view up through its parents to the first one that takes the touch; if
        // none does, the view itself is used.
        val target = generateSequence(view) { it.parent as? View }.firstOrNull(takes) ?: view
        if (target.isEnabled) action(target) else println("  disabled")
    }

    /** A shown view of the current activity or the dialog over it with the id [target] (or showing it as text); the last, or the #n-th. */
    private fun find(target: String): View {
        val name = target.substringBefore('#')
        // A name that is not an id resource gives 0, and views are then matched by their exact
        // TextView text.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        fun all(view: View): List<View> = listOf(view).filter { it.isShown && if (id != 0) it.id == id else (it as? TextView)?.text?.toString() == name } +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
        // Activity views come first, then the dialog's, each in depth-first order.
        val shown = listOfNotNull(top!!.window.decorView, dialog()?.window?.decorView).flatMap { all(it) }
        // #n is 1-based. Without it, or with n past the matches, the last match is used. Example:
        // `ok#2` gives the second shown view with id ok.
        return target.substringAfter('#', "").toIntOrNull()?.let { shown.getOrNull(it - 1) } ?: shown.lastOrNull() ?: error("no view $target shown")
    }

    /** A broadcast to [provider] alone (Robolectric would hand it to every receiver of the action). */
    private fun deliver(provider: ComponentName, intent: Intent) =
        Class.forName(provider.className).asSubclass(BroadcastReceiver::class.java).getDeclaredConstructor().newInstance()
            .onReceive(app, intent.setComponent(provider))

    /** The widget providers of the app, as the launcher lists them. */
    private fun providers() = app.packageManager.queryBroadcastReceivers(
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName), PackageManager.GET_META_DATA,
    ).map { ComponentName(app.packageName, it.activityInfo.name) }

    private fun widget(action: String, arg: String) {
        val manager = AppWidgetManager.getInstance(app)
        when (action) {
            "add" -> {
                // The first provider whose class name contains the argument, without underscores
                // and ignoring case. Example: `big_clock` matches a class named BigClockWidget.
                val provider = providers().firstOrNull { it.className.lowercase().contains(arg.replace("_", "").lowercase()) }
                    ?: error("no widget $arg")
                val xml = app.packageManager.getReceiverInfo(provider, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
                // Moves to the provider XML's root element, which carries initialLayout.
                while (xml.next() != XmlPullParser.START_TAG) continue
                val layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
                val type = Class.forName(provider.className).asSubclass(android.appwidget.AppWidgetProvider::class.java)
                println("widget ${widgets.createWidget(type, layout)} added (${provider.shortClassName})")
            }
            "remove" -> {
                val id = arg.toInt()
                val provider = manager.getAppWidgetInfo(id)?.provider ?: providers().first { id in manager.getAppWidgetIds(it) }
                // The widget is dropped from the shadow's own map before the provider hears it was
                // deleted.
                ReflectionHelpers.getField<MutableMap<Int, Any>>(widgets, "widgetInfos").remove(id)
                deliver(provider, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                println("widget $id removed")
            }
            else -> providers().forEach { provider ->
                manager.getAppWidgetIds(provider).forEach { id ->
                    println("widget $id (${provider.shortClassName})")
                    // Dumping with links clicks each tappable view to print where it leads.
                    widgets.getViewFor(id)?.let { dump(it, links = true) }
                }
            }
        }
    }

    private fun runWork() {
        while (true) {
            (work.poll() ?: break).run()
            // Work enqueued by running work is picked up too, because polling continues until the
            // queue is empty.
            settle(50)
        }
        val infos = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()
        // Every state is queried. Each entry is named by the part after the last dot of its first
        // dotted tag, which is the worker's class name that WorkManager adds as a tag.
        println("work: " + infos.joinToString { info -> "${info.tags.first { "." in it }.substringAfterLast('.')} ${info.state}" })
    }

    private fun leave() {
        val controller = activities.last()
        val activity = controller.get()
        // userLeaving comes first, so the activity gets its chance to enter picture-in-picture
        // before the check.
        controller.userLeaving()
        if (activity.isInPictureInPictureMode) {
            activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
            // In picture-in-picture the activity is only paused, because it stays visible.
            controller.pause()
            println("${activity.javaClass.simpleName} in picture-in-picture")
        } else {
            controller.pause().stop()
            println("${activity.javaClass.simpleName} in the background")
        }
    }

    private fun exitPip() {
        val controller = activities.last()
        val activity = controller.get()
        // The shadow keeps the picture-in-picture flag set until it is cleared here.
        ReflectionHelpers.setField(ShadowActivity::class.java, shadowOf(activity), "isInPictureInPictureMode", false)
        activity.onPictureInPictureModeChanged(false, activity.resources.configuration)
        controller.resume()
        println("${activity.javaClass.simpleName} full screen")
    }

    private fun permission(action: String, name: String) {
        // A name without a dot gets the android.permission. prefix; CAMERA becomes
        // android.permission.CAMERA. Any action other than grant denies.
        val permission = if ("." in name) name else "android.permission.$name"
        if (action == "grant") shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
    }

    private fun notifications() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.forEach { posted ->
            val notification = posted.notification
            // The data of the intent the notification opens when tapped, or null when it has none.
            val link = notification.contentIntent?.let { shadowOf(it).savedIntent.dataString }
            println("notification ${posted.id} on ${notification.channelId} -> $link")
            // Each RemoteViews present is inflated into a FrameLayout and dumped like a screen.
            listOf("collapsed" to notification.contentView, "expanded" to notification.bigContentView).forEach { (name, views) ->
                views?.let { println(" $name:"); dump(it.apply(app, FrameLayout(app))) }
            }
        }
    }

    /** The chat service side sends a message (ChatStandIn.agentSend) to [json]'s chatId, or to the open chat; a JSON content goes as its text. */
    private fun agentSend(json: JSONObject) {
        // With no chatId given, the first session that has a socket is used.
        val chatId = json.optString("chatId").ifEmpty { ChatStandIn.sessions.values.first { it.socket != null }.chatId }
        val fields = json.optJSONObject("fields")?.let { f -> f.keys().asSequence().associateWith { f.get(it) } } ?: emptyMap()
        // contentType defaults to 1 and push to true; a non-string content is sent as its JSON
        // text.
        val frame = ChatStandIn.agentSend(
            chatId, json.getInt("type"), json.opt("content")?.toString(), json.optInt("contentType", 1), fields, json.optBoolean("push", true),
        )
        println("agent sent $frame")
    }

    /** What the chat service side knows of the open chat: its player and push token. */
    private fun session() {
        // Only sessions with an open socket are shown.
        val open = ChatStandIn.sessions.values.filter { it.socket != null }
        if (open.isEmpty()) println("agent: no chat open")
        open.forEach { session ->
            println("agent: chat ${session.chatId} player ${session.user} push token ${session.pushToken}")
            ChatStandIn.messagesOf(session.chatId).toList().forEach {
                println("  #${it.seq} ${if (it.sender == session.id) "player" else it.sender} type ${it.type}: ${it.content}" +
                    (if (it.withdrawn) " [withdrawn]" else "") + (if (it.readByPlayer) " [read]" else ""))
            }
        }
        // Empty collections are left out.
        listOf("comments" to ChatStandIn.comments, "likes" to ChatStandIn.likes, "plugin confirmations" to ChatStandIn.confirmations, "files" to ChatStandIn.files.mapValues { "${it.value.size} bytes" })
            .filter { it.second.isNotEmpty() }.forEach { println("agent: ${it.first} ${it.second}") }
    }

    /** Firebase delivers a new token ("token") or a message (its data) to the app's messaging service. */
    private fun fcm(extras: Bundle) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() requires exactly one service in the app handling MESSAGING_EVENT.
        val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        // The service is created and started with start id 1, carrying the extras.
        Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent.putExtras(extras)).create().startCommand(0, 1)
    }
}

/** The device's media store: the rows inserted, each with its file under external storage (_data), answering the columns asked for. */
class MediaStoreProvider : ContentProvider() {
    val rows = mutableMapOf<Long, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Rows are never removed, so ids run 1, 2, 3 in insertion order.
        val id = rows.size + 1L
        // Example: _display_name IMG_1 with mime_type image/jpeg gives IMG_1.jpg.
        val name = values!!.getAsString("_display_name") + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(values.getAsString("mime_type"))
        // Parent directories are created; the file itself is left to whoever writes to _data.
        val file = File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path") + "/" + name).apply { parentFile!!.mkdirs() }
        // The caller's values are copied, with _id and _data added.
        rows[id] = ContentValues(values).apply { put("_id", id); put("_data", file.path) }
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Selection, arguments and order are ignored.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        query(uri, projection, null, null)

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, signal: CancellationSignal?) =
        MatrixCursor(projection ?: arrayOf("_id", "_data")).apply {
            val id = uri.lastPathSegment?.toLongOrNull()
            // The offset is the number after "offset " in the SQL limit: "1 offset 3" gives 3, and
            // a limit without it gives 0.
            val offset = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)?.substringAfter("offset ", "0")?.trim()?.toInt() ?: 0
            // A last path segment that is not a number (a collection URI) selects every row, in
            // insertion order. Columns a row lacks come back null.
            rows.filterKeys { id == null || it == id }.values.drop(offset).forEach { row ->
                addRow(columnNames.map { row.get(it) })
            }
        }

    override fun getType(uri: Uri): String? = null

    /**
     * Update and delete report zero rows and leave rows unchanged.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
