/*
 * Swaps the data object inside a JSON message string for a serialized card, and returns null when
 * the content can't be updated.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant
import org.json.JSONObject

object PluginInteractionMessageUtils {

    fun mergeCardDataIntoContent(
        existingContent: String?,
        newData: PluginInteractionCardData
    ): String? {
        // Only text starting with a brace is parsed, so blank or non-object content yields null.
        if (existingContent.isNullOrBlank() || !existingContent.startsWith("{")) return null
        return try {
            val dataJson = JSONObject(MConstant.gson.toJson(newData))
            val root = JSONObject(existingContent)
            // Nested messages get the card under msg; flat messages need both msg_type and an
            // existing data key.
            if (root.has("msg")) {
                val msgObj = root.optJSONObject("msg") ?: return null
                msgObj.put("data", dataJson)
                root.toString()
            } else if (root.has("msg_type") && root.has("data")) {
                root.put("data", dataJson)
                root.toString()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
