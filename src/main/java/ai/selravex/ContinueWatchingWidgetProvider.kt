/*
 * Renders the continue-watching widget from the continueWatching object in the shared widget data,
 * and builds the deep-link parameters that reopen that item. A blank widgetContentId marks the
 * empty state in both places: deepLinkParameters returns nothing, and applyData shows the empty
 * panel with home links.
 */
package ai.selravex

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import org.json.JSONObject

class ContinueWatchingWidgetProvider : MoreShortWidgetProvider() {
    override fun layoutId() = R.layout.continue_watching_widget

    override fun deepLinkPath() = "continue-watching"

    override fun widgetCards() = listOf(
        WidgetCard(R.id.continue_watching_widget_content, CARD_SIDE_DP, CARD_SIDE_DP),
        WidgetCard(R.id.continue_watching_widget_empty, CARD_SIDE_DP, CARD_SIDE_DP),
    )

    /**
     * Optional keys are added only when set. For {episode_item: "3", look_duration: 120} with a
     * non-blank id, the result holds id, ep=3 and initialPlayTime=120.
     */
    override fun deepLinkParameters(context: Context, appWidgetId: Int): Map<String, String> {
        val item = MoreShortWidgetDataStore.read(context).optJSONObject("continueWatching") ?: return emptyMap()
        val id = item.widgetContentId()
        if (id.isBlank()) return emptyMap()
        return buildMap {
            put("id", id)
            // ep takes priority; episode_item is read only when ep is blank or missing.
            item.optString("ep").ifBlank { item.optString("episode_item") }.let { if (it.isNotBlank()) put("ep", it) }
            item.optString("episodeId").let { if (it.isNotBlank()) put("episodeId", it) }
            // The look_duration fallback applies only when initialPlayTime is missing or not a
            // number. An explicit 0 blocks the fallback, and the key is then omitted.
            item.optInt("initialPlayTime", item.optInt("look_duration", 0)).let { if (it > 0) put("initialPlayTime", it.toString()) }
            item.optString("contentType").let { if (it.isNotBlank()) put("contentType", it) }
        }
    }

    override fun applyData(context: Context, views: RemoteViews, allowRemoteImages: Boolean, appWidgetId: Int) {
        val item = MoreShortWidgetDataStore.read(context).optJSONObject("continueWatching") ?: JSONObject()
        val isEmpty = item.widgetContentId().isBlank()
        views.setViewVisibility(R.id.continue_watching_widget_content, if (isEmpty) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.continue_watching_widget_empty, if (isEmpty) View.VISIBLE else View.GONE)
        if (isEmpty) {
            // In the empty state the whole root opens home with code 1002 + appWidgetId*10 + 50,
            // which is 1122 for widget 7. The button below uses 1002 + 50 = 1052 for every widget
            // id.
            views.setOnClickPendingIntent(
                R.id.widget_root,
                MoreShortWidgetIntents.create(context, "home", requestCode() + (appWidgetId * 10) + 50),
            )
            views.setTextViewText(R.id.continue_watching_widget_empty_title, context.widgetText("NoWatchHistory", "No viewing history"))
            views.setTextViewText(R.id.continue_watching_widget_empty_subtitle, context.widgetText("GoToHomePageView", "Go to the homepage to view"))
            views.setTextViewText(R.id.continue_watching_widget_empty_action, context.widgetText("GoHome", "Go to Home"))
            views.setOnClickPendingIntent(
                R.id.continue_watching_widget_empty_action,
                MoreShortWidgetIntents.create(context, "home", requestCode() + 50),
            )
            return
        }
        views.setTextViewText(R.id.continue_watching_widget_label, context.widgetText("ContinueWatching", "Continue Watching"))
        val title = item.widgetTitle()
        views.setTextViewText(R.id.continue_watching_widget_title, title)
        views.setViewVisibility(R.id.continue_watching_widget_title, if (title.isNotBlank()) View.VISIBLE else View.GONE)
        // Progress is clamped against a max of 100, so 130 shows a full bar and -5 shows an empty
        // one.
        views.setProgressBar(R.id.continue_watching_widget_progress, 100, item.optInt("progress", 0).coerceIn(0, 100), false)
        // A blank cover skips loading entirely, and a null bitmap leaves the cover view unchanged
        // by this call.
        item.optString("cover").takeIf { it.isNotBlank() }?.let { url ->
            val bitmap = if (allowRemoteImages) {
                loadBitmap(context, url, 16f)
            } else {
                loadCachedBitmap(context, url, 16f)
            }
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.continue_watching_widget_cover, bitmap)
            }
        }
    }

    override fun requestCode() = 1002
}
