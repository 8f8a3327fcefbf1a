/*
 * Holds a command message whose Base64 Content is decoded once and cached in contentStr. Its
 * message id is read from message_id, MessageID or msg_id.
 */
package com.elvator.chat.sdk.bean

import com.google.gson.annotations.SerializedName
import com.elvator.chat.sdk.common.tools.WCommonUtil
import org.json.JSONException
import org.json.JSONObject

data class CmdMsgBean(
    var Type: Int? = null,
    var NtfType: Int? = null,
    var Content: String? = null,
    var contentStr: String? = null,
    @SerializedName(
        value = "message_id",
        alternate = arrayOf("MessageID", "msg_id")
    ) var MessageID: String? = null,
    var NewContent: CMDNewContentBean? = null
) {

    fun decodeContent(): String? {
        // Decoding runs only while contentStr is null, so a cached value is kept even if Content
        // changes later.
        if (contentStr == null)
            contentStr =
                Content?.let { WCommonUtil.fromBase64String(it) }
        return contentStr
    }


    /**
     * Passes each chat id of the decoded content's "Infos" object with its "SEQ" to [back].
     */
    @Throws(JSONException::class)
    fun getChatIdAndSeq(back: (chatId: String, seq: Long) -> Unit) {
        // A missing Infos becomes an empty string, and parsing that throws JSONException. A
        // missing SEQ in an entry is read as 0.
        val contentMsg = JSONObject(decodeContent())
        val infosStr = contentMsg.optString("Infos")
        val infos = JSONObject(infosStr)
        val keys = infos.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val info = JSONObject(infos.optString(key))
            back(key, info.optLong("SEQ"))
        }
    }

}
