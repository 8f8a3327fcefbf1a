package ai.selravex

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Fetches the four widget data types from the widget content server with the request config JS
 * synced, stores them in the widgets' shapes and caches the covers the widgets will show.
 *
 * GET {baseUrl}/widget/{collection|hot_recommendation|continue_watching|check_in}
 * ?appId=&language=&deviceId=&appVersion=, with "Authorization: Bearer {token}" when a token is set.
 * The lists answer {"data":{"list":[...]}} (continue_watching: history records, newest first),
 * check_in answers {"data":{"rewardBonus":Int,"isChecked":Boolean,"continuousDays":Int}}.
 */
internal object MoreShortWidgetNetwork {
    private const val TAG = "MoreShortWidget"
    private val configQueryKeys = listOf("appId", "language", "deviceId", "appVersion")

    fun refresh(context: Context, state: JSONObject, onStatus: (String) -> Unit) {
        val config = MoreShortWidgetDataStore.readConfig(context)
        val baseUrl = config.optString("baseUrl").trimEnd('/')
        // Without a base URL there is nothing to ask; returning quietly keeps the worker from retrying.
        if (baseUrl.isBlank()) {
            onStatus("no_config")
            return
        }
        val data = JSONObject()
        val failed = mutableListOf<String>()
        for (type in listOf("collection", "hot_recommendation", "continue_watching", "check_in")) {
            val answer = runCatching { fetch(baseUrl, type, config) }
                .onFailure { Log.w(TAG, "widget fetch failed type=$type", it) }
                .getOrNull()
            when {
                answer == null -> failed += type
                type == "collection" -> data.put("collection", answer.findList().toWidgetArtworks())
                type == "hot_recommendation" -> data.put("hotRecommendation", answer.findList().toWidgetArtworks())
                type == "continue_watching" ->
                    data.put("continueWatching", continueWatching(answer.findList().optJSONObject(0) ?: JSONObject()))
                else -> answer.optJSONObject("data")?.let { data.put("checkIn", it) } ?: failed.add(type)
            }
        }
        if (data.length() > 0) MoreShortWidgetDataStore.mergeData(context, data.toString())
        // The covers of what the widgets will show: fresh data where it came, JS-synced data elsewhere.
        val covers = listOf("collection", "hotRecommendation").flatMap { key ->
            (data.optJSONArray(key) ?: state.optJSONArray(key))?.widgetArtworks().orEmpty().map { it.cover }
        } + listOfNotNull(
            (data.optJSONObject("continueWatching") ?: state.optJSONObject("continueWatching"))
                ?.optString("cover")?.takeIf { it.isNotBlank() },
        )
        covers.distinct().forEach { loadBitmap(context, it) }
        onStatus(
            when {
                failed.isEmpty() -> "ok"
                data.length() == 0 -> "failed"
                else -> "partial:" + failed.joinToString(",")
            },
        )
    }

    private fun fetch(baseUrl: String, type: String, config: JSONObject): JSONObject {
        val query = configQueryKeys.joinToString("&") { key ->
            key + "=" + URLEncoder.encode(config.optString(key), "UTF-8")
        }
        val connection = (URL("$baseUrl/widget/$type?$query").openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("User-Agent", "MoreShortWidget")
            config.optString("token").takeIf { it.isNotBlank() }?.let { setRequestProperty("Authorization", "Bearer $it") }
        }
        // An HTTP error status makes the read throw, which counts the type as failed.
        return connection.inputStream.bufferedReader().use { JSONObject(it.readText()) }
    }

    /** The stored continue-watching entry from the newest history record (empty: the empty state). */
    private fun continueWatching(record: JSONObject): JSONObject {
        val contentType = record.widgetContinueWatchingContentType()
        val id = record.widgetContinueWatchingContentId(contentType)
        if (id.isBlank()) return JSONObject()
        return JSONObject()
            .put("id", id)
            .put("title", record.widgetTitle())
            .put("cover", record.widgetCover())
            .put("progress", record.optInt("progress", 0))
            .put("ep", record.optString("episode_item"))
            .put("episodeId", record.optString("episode_id"))
            .put("initialPlayTime", record.optInt("look_duration", 0))
            .put("contentType", contentType)
    }
}
