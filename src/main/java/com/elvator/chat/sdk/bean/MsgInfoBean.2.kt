package com.elvator.chat.sdk.bean

import com.google.gson.Gson
import com.elvator.chat.sdk.common.tools.MConstant
import org.json.JSONObject

private val gson: Gson by lazy { Gson() }

internal fun parseStructContentBase(content: String?): ContentBaseBean<*>? {
    // Only strings starting with '{' are parsed; blank, null, or array content yields null.
    if (content.isNullOrBlank() || !content.startsWith("{")) return null
    return try {
        val root = JSONObject(content)
        if (!root.has("msg")) {
            MConstant.gson.fromJson(content, ContentBaseBean::class.java)
        } else {
            // When "msg" is not an object, the whole content is parsed as is.
            val msgObj = root.optJSONObject("msg") ?: return MConstant.gson.fromJson(content, ContentBaseBean::class.java)
            val msgType = msgObj.optInt("msg_type", 0)
            // Lift the nested msg_type/data pair to the top level
            val dataObj = JSONObject().apply {
                put("msg_type", msgType)
                if (msgObj.isNull("data")) {
                    put("data", JSONObject.NULL)
                } else {
                    put("data", msgObj.get("data"))
                }
            }
            MConstant.gson.fromJson(dataObj.toString(), ContentBaseBean::class.java)
        }
    } catch (e: Exception) {
        // After any failure, plain Gson parsing of the raw content is tried once; null if that
        // fails too.
        try {
            MConstant.gson.fromJson(content, ContentBaseBean::class.java)
        } catch (e2: Exception) {
            null
        }
    }
}
