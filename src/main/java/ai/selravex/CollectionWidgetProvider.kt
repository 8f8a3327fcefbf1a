/*
 * Renders the collection widget: a title with its own click target, then up to four cover slots
 * filled from the collection array in the shared widget data, or an empty panel linking to home.
 * Each PendingIntent request code is requestCode() plus the widget id times ten plus a per-target
 * offset. Covers come from loadBitmap when remote images are allowed and from loadCachedBitmap
 * otherwise.
 */
package ai.selravex

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import org.json.JSONArray

class CollectionWidgetProvider : MoreShortWidgetProvider() {
    override fun layoutId() = R.layout.collection_widget

    override fun deepLinkPath() = "collection"

    override fun widgetCards() = listOf(WidgetCard(R.id.widget_card, CARD_WIDTH_DP, CARD_HEIGHT_DP))

    override fun applyData(context: Context, views: RemoteViews, allowRemoteImages: Boolean, appWidgetId: Int) {
        views.setTextViewText(R.id.collection_widget_title, context.widgetText("MyList", "My Drama"))
        // With appWidgetId 7 the title code is 1001 + 70 + 1 = 1072. Keys in the right-hand map
        // override same-named keys from deepLinkParameters.
        views.setOnClickPendingIntent(
            R.id.collection_widget_title_action,
            MoreShortWidgetIntents.create(context, deepLinkPath(), requestCode() + (appWidgetId * 10) + 1, deepLinkParameters(context, appWidgetId) + mapOf(
                "widget_instance_id" to appWidgetId.toString(),
                "click_area" to "title",
            )),
        )
        val values = MoreShortWidgetDataStore.read(context).optJSONArray("collection") ?: JSONArray()
        val ids = intArrayOf(
            R.id.collection_widget_artwork_1,
            R.id.collection_widget_artwork_2,
            R.id.collection_widget_artwork_3,
            R.id.collection_widget_artwork_4
        )
        val artworks = values.widgetArtworks()
        Log.i("MoreShortWidget", "collection render items=${values.length()} artworks=${artworks.size}")
        val isEmpty = artworks.isEmpty()
        views.setViewVisibility(R.id.collection_widget_content, if (isEmpty) View.GONE else View.VISIBLE)
        views.setViewVisibility(R.id.collection_widget_empty, if (isEmpty) View.VISIBLE else View.GONE)
        // The empty branch returns before the slots are touched, so the cover views get no
        // visibility, bitmap or click target in this call.
        if (isEmpty) {
            views.setTextViewText(R.id.collection_widget_empty_title, context.widgetText("NoFavorites", "No favorites"))
            views.setTextViewText(R.id.collection_widget_empty_subtitle, context.widgetText("GoToHomePageView", "Go to the homepage to view"))
            views.setTextViewText(R.id.collection_widget_empty_action, context.widgetText("GoHome", "Go to Home"))
            views.setOnClickPendingIntent(
                R.id.collection_widget_empty_action,
                MoreShortWidgetIntents.create(context, "home", requestCode() + (appWidgetId * 10) + 50),
            )
            return
        }
        // Slots past the artwork count become INVISIBLE rather than GONE, so they keep their
        // space. With two artworks, slots 1 and 2 show and slots 3 and 4 stay blank.
        ids.indices.forEach { index ->
            views.setViewVisibility(ids[index], if (index < artworks.size) View.VISIBLE else View.INVISIBLE)
        }
        artworks.forEachIndexed { index, item ->
            val bitmap = if (allowRemoteImages) {
                loadBitmap(context, item.cover, 7f)
            } else {
                loadCachedBitmap(context, item.cover, 7f)
            }
            // A null bitmap only skips the image; the slot still gets its click target below.
            if (bitmap != null) views.setImageViewBitmap(ids[index], bitmap)
            // Cover codes use offset index + 10, so widget 7 gets 1081 to 1084 for slots 0 to 3.
            // These intents carry the item id and tracking keys but not deepLinkParameters.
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

    override fun requestCode() = 1001
}
