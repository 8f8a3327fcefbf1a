/*
 * Background worker that optionally refreshes widget data from the network and then re-renders
 * widgets from cache through MoreShortWidgetRenderer. Two unique work names keep the two kinds of
 * request apart. Network refreshes keep an existing pending request, while cached renders replace
 * theirs, so a burst of render requests collapses into the latest one.
 */
package ai.selravex

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

private const val WIDGET_REFRESH_LOG_TAG = "MoreShortWidget"

private const val MORE_SHORT_WIDGET_REFRESH_WORK = "more_short_widget_network_refresh"

private const val MORE_SHORT_WIDGET_RENDER_WORK = "more_short_widget_cached_render"

private const val INPUT_DATA_TYPES = "data_types"

class MoreShortWidgetRefreshWorker(
    appContext: Context,
    params: WorkerParameters,
) : Worker(appContext, params) {
    override fun doWork(): Result {
        // Only requests from enqueueNetworkRefresh set this flag; a missing key reads as false.
        val shouldRefreshNetwork = inputData.getBoolean("refresh_network", false)
        // A comma-separated string becomes a set of type keys; e.g. "collection,,checkIn" gives
        // {collection, checkIn}, and a missing or empty value gives an empty set, which the
        // renderer treats as render everything.
        val dataTypes = inputData.getString(INPUT_DATA_TYPES)
            .orEmpty()
            .split(',')
            .filter { it.isNotBlank() }
            .toSet()
        return try {
            if (shouldRefreshNetwork) {
                val state = MoreShortWidgetDataStore.read(applicationContext)
                MoreShortWidgetNetwork.refresh(applicationContext, state) { status ->
                    Log.i(WIDGET_REFRESH_LOG_TAG, "worker refresh status=$status")
                }
            }
            // Rendering runs whether or not a network refresh was requested.
            MoreShortWidgetRenderer.render(applicationContext, dataTypes)
            Result.success()
        } catch (error: Throwable) {
            Log.w(WIDGET_REFRESH_LOG_TAG, "widget worker failed", error)
            // Any failure, including one in rendering, retries the whole job, so a refresh request
            // repeats the network call as well.
            Result.retry()
        }
    }

    companion object {
        fun enqueueNetworkRefresh(context: Context) {
            MoreShortWidgetDataStore.markWidgetWorkEnqueued(context)
            // No data types are passed, so the render after the refresh covers every widget type.
            val request = OneTimeWorkRequest.Builder(MoreShortWidgetRefreshWorker::class.java)
                .setInputData(Data.Builder().putBoolean("refresh_network", true).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                MORE_SHORT_WIDGET_REFRESH_WORK,
                ExistingWorkPolicy.KEEP,
                request,
            )
        }

        fun enqueueCachedRender(context: Context, dataTypes: Set<String> = emptySet()) {
            // Cached-only render; it uses its own unique work name, so it does not
            // replace a pending network refresh.
            MoreShortWidgetDataStore.markWidgetWorkEnqueued(context)
            val request = OneTimeWorkRequest.Builder(MoreShortWidgetRefreshWorker::class.java)
                .setInputData(Data.Builder().putString(INPUT_DATA_TYPES, dataTypes.joinToString(",")).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                MORE_SHORT_WIDGET_RENDER_WORK,
                ExistingWorkPolicy.REPLACE,
                request,
            )
        }
    }
}
