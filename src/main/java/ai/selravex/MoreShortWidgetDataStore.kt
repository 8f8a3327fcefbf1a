/*
 * Keeps widget state in one private SharedPreferences file. The state covers a JSON object of
 * content sections merged in from incoming JSON strings, a separate config JSON, an optional
 * language override, and bookkeeping for widget instances. Adds are tracked in steps:
 * recordNewWidgetIds yields unseen instance IDs, and recordPendingWidgetAddEvents turns them into
 * queued events, labelled app_widget_center when recordPinSuccess stored a matching marker.
 * acknowledgePendingWidgetAddEvents drops handled events, and a pin success arriving after the
 * event relabels it in place. One shared timestamp spaces system refreshes at least thirty minutes
 * apart.
 */
package ai.selravex

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object MoreShortWidgetDataStore {
  private const val PREFS = "more_short_widget_data"
  private const val KEY_DATA = "data"
  private const val KEY_WIDGET_IDS_PREFIX = "widget_ids_"
  private const val KEY_ADDED_WIDGET_TYPES = "added_widget_types"
  private const val KEY_LAST_WIDGET_WORK_AT = "last_widget_work_at"
  private const val KEY_PIN_SUCCESS_WIDGET_TYPES = "pin_success_widget_types"
  private const val KEY_PIN_SUCCESS_WIDGET_IDS = "pin_success_widget_ids"
  private const val KEY_PENDING_WIDGET_ADD_EVENTS = "pending_widget_add_events"
  private const val KEY_LANGUAGE_OVERRIDE = "language_override"
  /**
   * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
   */
  private const val SYSTEM_REFRESH_INTERVAL_MS = 30 * 60 * 1000L
  /**
   * Only these top-level keys of incoming data are stored by mergeData; any other key is ignored.
   */
  private val dataKeys = setOf("continueWatching", "checkIn", "collection", "hotRecommendation")

  fun read(context: Context): JSONObject {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // A missing or unparsable stored string yields an empty object instead of an exception.
    return runCatching { JSONObject(preferences.getString(KEY_DATA, "{}") ?: "{}") }
      .getOrDefault(JSONObject())
  }

  fun hasContinueWatchingData(context: Context): Boolean {
    val data = read(context).optJSONObject("continueWatching")
    // A missing section makes the call chain null, which isNullOrBlank treats as blank, so the
    // result is false.
    return !data?.widgetContentId().isNullOrBlank()
  }

  /**
   * Each accepted key replaces its stored section wholesale, except continueWatching objects,
   * which go through mergeContinueWatching. Malformed input throws in JSONObject before anything
   * is written. The returned set holds every accepted key even when its value did not change.
   */
  fun mergeData(context: Context, data: String): Set<String> {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val current = read(context)
    val incoming = JSONObject(data)
    val changedTypes = mutableSetOf<String>()
    incoming.keys().forEach { key ->
      if (key in dataKeys) {
        val incomingValue = incoming.get(key)
        if (key == "continueWatching") {
          val currentValue = current.optJSONObject(key)
          val incomingObject = incomingValue as? JSONObject
          // When either side is not a JSON object, the incoming value is stored as it is.
          current.put(
            key,
            if (currentValue != null && incomingObject != null) {
              mergeContinueWatching(currentValue, incomingObject)
            } else {
              incomingValue
            },
          )
        } else {
          current.put(key, incomingValue)
        }
        changedTypes += key
      }
    }
    preferences.edit().putString(KEY_DATA, current.toString()).apply()
    return changedTypes
  }

  /**
   * For the same episode, stored progress and initialPlayTime survive when the incoming values are
   * missing or not positive. Example: stored progress 120 and incoming 0 give merged 120, while
   * incoming 45 gives 45.
   */
  private fun mergeContinueWatching(current: JSONObject, incoming: JSONObject): JSONObject {
    if (!isSameContinueWatchingEpisode(current, incoming)) return incoming
    // The string round trip copies incoming, so the caller's object is not changed by the puts
    // below.
    return JSONObject(incoming.toString()).also { merged ->
      if (merged.optInt("progress", 0) <= 0 && current.optInt("progress", 0) > 0) {
        merged.put("progress", current.optInt("progress"))
      }
      if (
        merged.optInt("initialPlayTime", 0) <= 0 &&
        current.optInt("initialPlayTime", 0) > 0
      ) {
        merged.put("initialPlayTime", current.optInt("initialPlayTime"))
      }
    }
  }

  /**
   * Needs a non-blank, equal id. Episode ids decide when both are non-blank; otherwise both ep
   * values must be equal and non-blank. Example: episodeId "e3" against a blank one, with ep "3"
   * on both sides, counts as the same episode.
   */
  private fun isSameContinueWatchingEpisode(current: JSONObject, incoming: JSONObject): Boolean {
    val dramaId = current.optString("id")
    if (dramaId.isBlank() || dramaId != incoming.optString("id")) return false
    val currentEpisodeId = current.optString("episodeId")
    val incomingEpisodeId = incoming.optString("episodeId")
    if (currentEpisodeId.isNotBlank() && incomingEpisodeId.isNotBlank()) {
      return currentEpisodeId == incomingEpisodeId
    }
    val currentEpisodeNumber = current.optString("ep")
    val incomingEpisodeNumber = incoming.optString("ep")
    return currentEpisodeNumber.isNotBlank() && currentEpisodeNumber == incomingEpisodeNumber
  }

  fun readConfig(context: Context): JSONObject {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // Config lives under its own "config" key, apart from the widget data, with the same
    // empty-object fallback.
    return runCatching { JSONObject(preferences.getString("config", "{}") ?: "{}") }
      .getOrDefault(JSONObject())
  }

  fun writeConfig(context: Context, data: String) {
    // Parsing first makes malformed input throw here, so nothing is stored; what is saved is the
    // re-serialized object.
    val config = JSONObject(data)
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putString("config", config.toString())
      .apply()
  }

  /**
   * Language override for the widgets. Returns null when none is stored; writing a null or blank
   * value removes it.
   */
  fun readLanguageOverride(context: Context): String? {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getString(KEY_LANGUAGE_OVERRIDE, null)
  }

  fun writeLanguageOverride(context: Context, language: String?) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .apply {
        if (language.isNullOrBlank()) remove(KEY_LANGUAGE_OVERRIDE)
        else putString(KEY_LANGUAGE_OVERRIDE, language)
      }
      .apply()
  }

  fun recordAddedWidgetType(context: Context, widgetType: String) {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // The returned set is copied before adding, since SharedPreferences requires that its returned
    // set not be modified.
    val values = preferences.getStringSet(KEY_ADDED_WIDGET_TYPES, emptySet())?.toMutableSet()
      ?: mutableSetOf()
    values += widgetType
    preferences.edit().putStringSet(KEY_ADDED_WIDGET_TYPES, values).apply()
  }

  fun readAddedWidgetTypes(context: Context): Set<String> {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    return preferences.getStringSet(KEY_ADDED_WIDGET_TYPES, emptySet())?.toSet().orEmpty()
  }

  fun clearAddedWidgetTypes(context: Context) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .remove(KEY_ADDED_WIDGET_TYPES)
      .apply()
  }

  /** Claims the system widget refresh when the interval since the last widget work has passed. */
  fun claimSystemRefresh(context: Context): Boolean {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val now = System.currentTimeMillis()
    val lastRun = preferences.getLong(KEY_LAST_WIDGET_WORK_AT, 0L)
    // With the last work 20 minutes ago, 1,200,000 < 1,800,000 and the call returns false. With 30
    // minutes or more, or no stored time (0), it claims.
    if (now - lastRun < SYSTEM_REFRESH_INTERVAL_MS) return false
    // commit writes synchronously, so the new timestamp is stored before the caller goes on.
    preferences.edit().putLong(KEY_LAST_WIDGET_WORK_AT, now).commit()
    return true
  }

  /**
   * Writes the timestamp that claimSystemRefresh checks, so enqueued work also holds off the next
   * system refresh for 30 minutes.
   */
  fun markWidgetWorkEnqueued(context: Context) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putLong(KEY_LAST_WIDGET_WORK_AT, System.currentTimeMillis())
      .apply()
  }

  /** Records the given instance IDs for the widget type and returns those not seen before. */
  fun recordNewWidgetIds(context: Context, widgetType: String, ids: IntArray): List<String> {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val key = KEY_WIDGET_IDS_PREFIX + widgetType
    val previous = preferences.getStringSet(key, emptySet())?.toMutableSet() ?: mutableSetOf()
    // IDs are kept as strings because preference sets hold strings. Example: stored {"5"} and ids
    // [5, 7] return ["7"], and the store becomes {"5","7"}.
    val current = ids.map { it.toString() }
    val added = current.filterNot { it in previous }
    if (added.isEmpty()) return emptyList()
    previous += added
    preferences.edit().putStringSet(key, previous).apply()
    return added
  }

  fun forgetWidgetIds(context: Context, widgetType: String, ids: IntArray) {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val key = KEY_WIDGET_IDS_PREFIX + widgetType
    val previous = preferences.getStringSet(key, emptySet())?.toMutableSet() ?: return
    // IDs that were never stored are simply ignored.
    previous -= ids.map { it.toString() }.toSet()
    preferences.edit().putStringSet(key, previous).apply()
  }

  /**
   * Marks an add as app_widget_center: an already queued matching event is relabelled, otherwise a
   * marker is left for recordPendingWidgetAddEvents. A null or INVALID_APPWIDGET_ID widgetId falls
   * back to matching by type.
   */
  fun recordPinSuccess(context: Context, widgetType: String?, widgetId: Int?) {
    if (widgetType.isNullOrBlank()) return
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val pending = readPendingWidgetAddEvents(preferences)
    // Same "type:instanceId" form that recordPendingWidgetAddEvents builds, so the two can be
    // matched.
    val eventId = widgetId?.takeIf { it != AppWidgetManager.INVALID_APPWIDGET_ID }?.let {
      "$widgetType:$it"
    }
    var consultedPendingEvent = false
    if (eventId != null) {
      for (index in 0 until pending.length()) {
        val item = pending.optJSONObject(index) ?: continue
        if (item.optString("eventId") == eventId) {
          item.put("addSource", "app_widget_center")
          consultedPendingEvent = true
          break
        }
      }
    } else {
      // Without an instance ID, scanning from the end relabels the newest pending event of this
      // type.
      for (index in pending.length() - 1 downTo 0) {
        val item = pending.optJSONObject(index) ?: continue
        if (item.optString("widgetType") == widgetType) {
          item.put("addSource", "app_widget_center")
          consultedPendingEvent = true
          break
        }
      }
    }

    val editor = preferences.edit().putString(KEY_PENDING_WIDGET_ADD_EVENTS, pending.toString())
    // With no matching event, store an instance marker when the ID is known, else a type marker.
    if (!consultedPendingEvent) {
      if (eventId != null) {
        val values = preferences.getStringSet(KEY_PIN_SUCCESS_WIDGET_IDS, emptySet())?.toMutableSet()
          ?: mutableSetOf()
        values += eventId
        editor.putStringSet(KEY_PIN_SUCCESS_WIDGET_IDS, values)
      } else {
        val values = preferences.getStringSet(KEY_PIN_SUCCESS_WIDGET_TYPES, emptySet())?.toMutableSet()
          ?: mutableSetOf()
        values += widgetType
        editor.putStringSet(KEY_PIN_SUCCESS_WIDGET_TYPES, values)
      }
    }
    editor.apply()
  }

  /**
   * Queues one event per instance ID, taking its source from pin markers and consuming each marker
   * used. Example: type "checkIn", IDs ["7","8"] and type marker "checkIn" give "checkIn:7"
   * app_widget_center and "checkIn:8" system_widget_gallery.
   */
  fun recordPendingWidgetAddEvents(context: Context, widgetType: String, widgetIds: List<String>) {
    if (widgetIds.isEmpty()) return
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val events = readPendingWidgetAddEvents(preferences)
    val pinnedIds = preferences.getStringSet(KEY_PIN_SUCCESS_WIDGET_IDS, emptySet())
      ?.toMutableSet() ?: mutableSetOf()
    val pinnedTypes = preferences.getStringSet(KEY_PIN_SUCCESS_WIDGET_TYPES, emptySet())
      ?.toMutableSet() ?: mutableSetOf()
    widgetIds.forEach { widgetInstanceId ->
      val eventId = "$widgetType:$widgetInstanceId"
      // A recorded pin success for this instance or type marks the add as coming from the app.
      val addSource = when {
        // remove returns true only when the marker was present, so each marker labels one instance
        // at most, even when that event was already queued.
        pinnedIds.remove(eventId) -> "app_widget_center"
        pinnedTypes.remove(widgetType) -> "app_widget_center"
        else -> "system_widget_gallery"
      }
      // An event already queued keeps its original source; repeated calls add no duplicates.
      val exists = (0 until events.length()).any { index ->
        events.optJSONObject(index)?.optString("eventId") == eventId
      }
      if (!exists) {
        events.put(
          JSONObject()
            .put("eventId", eventId)
            .put("widgetType", widgetType)
            .put("widgetInstanceId", widgetInstanceId)
            .put("addSource", addSource)
        )
      }
    }
    preferences.edit()
      .putString(KEY_PENDING_WIDGET_ADD_EVENTS, events.toString())
      .putStringSet(KEY_PIN_SUCCESS_WIDGET_IDS, pinnedIds)
      .putStringSet(KEY_PIN_SUCCESS_WIDGET_TYPES, pinnedTypes)
      .apply()
  }

  /**
   * Entries that are not JSON objects are skipped in the returned list.
   */
  fun readPendingWidgetAddEvents(context: Context): List<JSONObject> {
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val events = readPendingWidgetAddEvents(preferences)
    return buildList {
      for (index in 0 until events.length()) events.optJSONObject(index)?.let { add(it) }
    }
  }

  /**
   * Keeps every event whose eventId is not in the set, in order; entries that are not objects are
   * dropped.
   */
  fun acknowledgePendingWidgetAddEvents(context: Context, eventIds: Set<String>) {
    if (eventIds.isEmpty()) return
    val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val events = readPendingWidgetAddEvents(preferences)
    val retained = JSONArray()
    for (index in 0 until events.length()) {
      val event = events.optJSONObject(index) ?: continue
      if (event.optString("eventId") !in eventIds) retained.put(event)
    }
    preferences.edit().putString(KEY_PENDING_WIDGET_ADD_EVENTS, retained.toString()).apply()
  }

  /**
   * Missing or unparsable storage reads as an empty array, meaning no pending events.
   */
  private fun readPendingWidgetAddEvents(preferences: SharedPreferences): JSONArray {
    return runCatching {
      JSONArray(preferences.getString(KEY_PENDING_WIDGET_ADD_EVENTS, "[]") ?: "[]")
    }.getOrDefault(JSONArray())
  }
}
