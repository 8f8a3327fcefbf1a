/*
 * Finds the placed instances of each widget provider and redraws them from cached data, optionally
 * limited to a set of data types.
 */
package ai.selravex

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log

internal object MoreShortWidgetRenderer {
    // Provider factories keyed by widget data type.
    private val providers: Map<String, () -> MoreShortWidgetProvider> = mapOf(
        "collection" to { CollectionWidgetProvider() },
        "hotRecommendation" to { HotRecommendationWidgetProvider() },
        "continueWatching" to { ContinueWatchingWidgetProvider() },
        "checkIn" to { CheckInRewardWidgetProvider() },
    )

    fun render(context: Context, dataTypes: Set<String>) {
        val manager = AppWidgetManager.getInstance(context)
        // An empty type set matches every provider; otherwise only the listed keys are drawn, and
        // unknown keys are ignored.
        providers.forEach { (dataType, createProvider) ->
            if (dataTypes.isNotEmpty() && !dataTypes.contains(dataType)) return@forEach
            // The provider instance is built here only to name its component and call
            // renderCachedData directly; types with no placed widgets are skipped.
            val provider = createProvider()
            val component = ComponentName(context, provider.javaClass)
            val appWidgetIds = manager.getAppWidgetIds(component)
            if (appWidgetIds.isNotEmpty()) {
                Log.i(
                    "MoreShortWidget",
                    "worker render target type=$dataType instanceCount=${appWidgetIds.size}",
                )
                provider.renderCachedData(context, manager, appWidgetIds, allowRemoteImages = false)
            }
        }
    }
}
