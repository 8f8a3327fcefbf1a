/*
 * Wraps a command's Base64 MSG payload, decoding it into contentStr and parsing it into a plugin
 * interaction card that is cached in pluginInteractionCard.
 */
package com.elvator.chat.sdk.bean

import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import org.json.JSONObject

data class CMDNewContentBean(
    val Type: Int? = null,
    val MSG: String? = null,
    var contentStr: String? = null,
    var pluginInteractionCard: PluginInteractionCardData? = null
) {
    /**
     * MSG is decoded again on every call and overwrites contentStr; when MSG is null, the earlier
     * contentStr is returned unchanged.
     */
    fun decodeContent(): String? {
        if (MSG != null) {
            contentStr = WCommonUtil.fromBase64String(MSG)
        }
        return contentStr
    }

    fun getPluginInteractionCardData(): PluginInteractionCardData? {
        if (MSG == null || decodeContent() == null) return null
        val _contentStr = contentStr ?: return null
        return try {
            // A nested "data" object is preferred. Without one, or if the text is not a JSON
            // object, the whole decoded text is parsed as the card, and a second failure gives
            // null.
            val jsonData = JSONObject(_contentStr).optJSONObject("data")
            jsonData?.let {
               MConstant.gson.fromJson(jsonData.toString(), PluginInteractionCardData::class.java)
            } ?: MConstant.gson.fromJson(_contentStr, PluginInteractionCardData::class.java)
        } catch (ex: Exception) {
            try {
                MConstant.gson.fromJson(_contentStr, PluginInteractionCardData::class.java)
            } catch (ex: Exception) {
                null
            }
        }.also {
            // The result, null included, replaces the cached card.
            pluginInteractionCard = it
        }

    }
}
