/*
 * Base for the app's home-screen widget providers: subclasses supply the layout, deep-link path,
 * request code and data binding, and this class adds click handling, card sizing and update
 * dispatch. onUpdate records the ids in MoreShortWidgetDataStore, may queue a network refresh,
 * then draws each instance from cache without remote images. MoreShortWidgetRenderer reuses
 * renderCachedData from the background worker, and the ACTION_RENDER_CACHED_DATA broadcast queues
 * that worker instead of drawing inline.
 */
package ai.selravex

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews

abstract class MoreShortWidgetProvider : AppWidgetProvider() {
    companion object {
        /**
         * Handled in onReceive before the framework's own dispatch.
         */
        const val ACTION_RENDER_CACHED_DATA = "ai.selravex.action.WIDGET_RENDER_CACHED_DATA"
    }

    /**
     * Cards listed here are resized by applyCardBounds; the empty default skips sizing entirely.
     */
    protected open fun widgetCards(): List<WidgetCard> = emptyList()
    /**
     * Every listed view opens the same root deep link.
     */
    protected open fun clickableViewIds(): IntArray = intArrayOf(R.id.widget_root)
    protected open fun deepLinkParameters(context: Context, appWidgetId: Int): Map<String, String> = emptyMap()
    protected open fun renderStatus(views: RemoteViews, status: String) = Unit
    protected abstract fun layoutId(): Int
    protected abstract fun deepLinkPath(): String
    protected abstract fun requestCode(): Int
    protected abstract fun applyData(context: Context, views: RemoteViews, allowRemoteImages: Boolean, appWidgetId: Int)

    // Caps each card's size to the widget's reported option bounds (Android 12+).
    private fun applyCardBounds(manager: AppWidgetManager, views: RemoteViews, appWidgetId: Int) {
        val cards = widgetCards()
        if (cards.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        val options = manager.getAppWidgetOptions(appWidgetId)
        val maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
        val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
        // A bound of 0 means the option is absent, so only positive bounds cap; e.g. a 160dp-wide
        // card under max width 140 becomes 140dp, while its height stays unchanged if max height
        // is 0.
        if (maxWidth <= 0 && maxHeight <= 0) return
        cards.forEach { card ->
            if (maxWidth > 0) {
                views.setViewLayoutWidth(
                    card.viewId,
                    minOf(card.widthDp, maxWidth.toFloat()),
                    TypedValue.COMPLEX_UNIT_DIP,
                )
            }
            if (maxHeight > 0) {
                views.setViewLayoutHeight(
                    card.viewId,
                    minOf(card.heightDp, maxHeight.toFloat()),
                    TypedValue.COMPLEX_UNIT_DIP,
                )
            }
        }
    }

    /**
     * Unrecognised paths fall back to check_in.
     */
    private fun addedWidgetType(): String = when (deepLinkPath()) {
        "collection" -> "collection"
        "continue-watching" -> "continue_watching"
        "hot-recommendation" -> "hot_recommendation"
        else -> "check_in"
    }

    /**
     * These keys match the data-type keys in MoreShortWidgetRenderer, so path changes must be
     * mirrored there.
     */
    private fun widgetDataType(): String = when (deepLinkPath()) {
        "collection" -> "collection"
        "continue-watching" -> "continueWatching"
        "hot-recommendation" -> "hotRecommendation"
        else -> "checkIn"
    }

    /**
     * On a key clash the right-hand map wins, so widget_instance_id and click_area override any
     * same-named subclass parameters.
     */
    private fun createRootPendingIntent(context: Context, appWidgetId: Int): PendingIntent {
        val parameters = deepLinkParameters(context, appWidgetId) +
            mapOf(
                "widget_instance_id" to appWidgetId.toString(),
                "click_area" to "body",
            )
        // Offsetting per instance gives each widget its own PendingIntent; e.g. requestCode 3 with
        // widget id 7 gives 73.
        return MoreShortWidgetIntents.create(context, deepLinkPath(), requestCode() + appWidgetId * 10, parameters)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_RENDER_CACHED_DATA) {
            MoreShortWidgetRefreshWorker.enqueueCachedRender(context)
            return
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        Log.i("MoreShortWidget", "onUpdate provider=${javaClass.simpleName} widgetIds=${ids.joinToString(",")}")
        MoreShortWidgetDataStore.recordAddedWidgetType(context, addedWidgetType())
        val newWidgetIds = MoreShortWidgetDataStore.recordNewWidgetIds(context, widgetDataType(), ids)
        MoreShortWidgetDataStore.recordPendingWidgetAddEvents(context, addedWidgetType(), newWidgetIds)
        // Queues a refresh when the store grants the system-refresh claim or any id is new; the
        // worker's KEEP policy stops duplicate refreshes.
        if (MoreShortWidgetDataStore.claimSystemRefresh(context) || newWidgetIds.isNotEmpty()) {
            MoreShortWidgetRefreshWorker.enqueueNetworkRefresh(context)
        }
        // Redraws every id passed in, not only the new ones.
        renderCachedData(context, manager, ids, false)
    }

    override fun onDeleted(context: Context, ids: IntArray) {
        MoreShortWidgetDataStore.forgetWidgetIds(context, widgetDataType(), ids)
        super.onDeleted(context, ids)
    }

    internal fun renderCachedData(
        context: Context,
        manager: AppWidgetManager,
        ids: IntArray,
        allowRemoteImages: Boolean = true,
    ) {
        if (ids.isEmpty()) return
        ids.forEach { appWidgetId ->
            val rootPendingIntent = createRootPendingIntent(context, appWidgetId)
            val views = RemoteViews(context.packageName, layoutId()).apply {
                clickableViewIds().forEach { setOnClickPendingIntent(it, rootPendingIntent) }
            }
            // Card bounds come after applyData so they are applied last on the same views.
            applyData(context, views, allowRemoteImages, appWidgetId)
            applyCardBounds(manager, views, appWidgetId)
            manager.updateAppWidget(appWidgetId, views)
        }
        Log.i("MoreShortWidget", "cache render complete provider=${javaClass.simpleName}")
    }

    /**
     * Sizes are in dp and are capped by applyCardBounds.
     */
    protected data class WidgetCard(val viewId: Int, val widthDp: Float, val heightDp: Float)
}
