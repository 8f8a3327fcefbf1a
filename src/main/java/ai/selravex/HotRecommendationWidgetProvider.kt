/*
 * Renders the hot recommendation widget in the same shape as the collection widget, but reads the
 * hotRecommendation array and uses base request code 1005. A title click target carries
 * deepLinkParameters plus widget and click-area keys. Up to four cover slots each open their own
 * item, and an empty result switches to a panel whose button opens home.
 */
package ai.selravex

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import org.json.JSONArray

class HotRecommendationWidgetProvider : MoreShortWidgetProvider() {
    override fun layoutId() = R.layout.hot_recommendation_widget

    override fun deepLinkPath() = "hot-recommendation"

    override fun widgetCards() = listOf(WidgetCard(R.id.widget_card, CARD_WIDTH_DP, CARD_HEIGHT_DP))

    override fun applyData(context: Context, views: RemoteViews, allowRemoteImages: Boolean, appWidgetId: Int) {
        views.setTextViewText(R.id.hot_recommendation_widget_title, context.widgetText("hot", "Hot"))
        // For widget 3 the title code is 1005 + 30 + 1 = 1036. The cover codes below start at 1005
        // + 30 + 10 = 1045, and the empty-state home link uses 1005 + 30 + 50 = 1085.
        views.setOnClickPendingIntent(
            R.id.hot_recommendation_widget_title_action,
            MoreShortWidgetIntents.create(context, deepLinkPath(), requestCode() + (appWidgetId * 10) + 1, deepLinkParameters(context, appWidgetId) + mapOf(
                "widget_instance_id" to appWidgetId.toString(),
                "click_area" to "title",
            )),
        )
        val values = MoreShortWidgetDataStore.read(context).optJSONArray("hotRecommendation") ?: JSONArray()
        val ids = intArrayOf(
            R.id.hot_recommendation_widget_artwork_1,
            R.id.hot_recommendation_widget_artwork_2,
            R.id.hot_recommendation_widget_artwork_3,
            R.id.hot_recommendation_widget_artwork_4
        )
        val artworks = values.widgetArtworks()
        Log.i("MoreShortWidget", "hot render items=${values.length()} artworks=${artworks.size}")
        // Emptiness is judged on the artworks list, not the raw array. A non-empty array from
        // which widgetArtworks returns nothing still shows the empty panel, and the log line shows
        // both counts.
        val isEmpty = artworks.isEmpty()
        views.setViewVisibility(R.id.hot_recommendation_widget_content, if (isEmpty) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.hot_recommendation_widget_empty, if (isEmpty) View.VISIBLE else View.GONE)
        if (isEmpty) {
            views.setTextViewText(R.id.hot_recommendation_widget_empty_title, context.widgetText("NoRecommendContent", "No recommended content"))
            views.setTextViewText(R.id.hot_recommendation_widget_empty_subtitle, context.widgetText("GoToHomePageView", "Go to the homepage to view"))
            views.setTextViewText(R.id.hot_recommendation_widget_empty_action, context.widgetText("GoHome", "Go to Home"))
            views.setOnClickPendingIntent(
                R.id.hot_recommendation_widget_empty_action,
                MoreShortWidgetIntents.create(context, "home", requestCode() + (appWidgetId * 10) + 50),
            )
            return
        }
        // INVISIBLE keeps the space of unused slots, so filled covers stay in their grid
        // positions.
        ids.indices.forEach { index ->
            views.setViewVisibility(ids[index], if (index < artworks.size) View.VISIBLE else View.INVISIBLE)
        }
        artworks.forEachIndexed { index, item ->
            val bitmap = if (allowRemoteImages) {
                loadBitmap(context, item.cover, 7f)
            } else {
                loadCachedBitmap(context, item.cover, 7f)
            }
            if (bitmap != null) views.setImageViewBitmap(ids[index], bitmap)
            // Cover intents pass only the item id plus the instance and click-area keys;
            // deepLinkParameters is not merged in here.
            views.setOnClickPendingIntent(
                ids[index],
                MoreShortWidgetIntents.create(context, deepLinkPath(), requestCode() + (appWidgetId * 10) + index + 10, mapOf(
                    "id" to item.id,
                    "widget_instance_id" to appWidgetId.toString(),
                    "click_area" to "cover",
                )),
            )
        }
    }

    override fun requestCode() = 1005
}
