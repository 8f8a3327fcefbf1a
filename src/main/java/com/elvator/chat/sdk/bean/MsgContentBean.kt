package com.elvator.chat.sdk.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/** The content of service messages: form, order and evaluate cards, work orders, comments. */
data class MsgContentBean(
    val type: String? = null,
    val msg_type: String? = null,
    val title: String? = null,
    val url: String? = null,
    val jump_url: String? = null,
    var star: Int? = null,
    var game_star: Int? = null,
    val order_id: Int? = null,
    // The picked tags of a comment; an invitation to comment holds its tag config (an object) here.
    @JsonAdapter(TagList::class) val comment_list: List<String>? = null,
    var commentContent: String? = null,
    var commentGlossaryConfigList: MutableList<CommentGlossaryBean>? = null
)

/** comment_list as the tags it lists, null when it holds the tag config. */
class TagList : JsonDeserializer<List<String>?> {
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): List<String>? =
        if (json.isJsonArray) json.asJsonArray.map { it.asString } else null
}
