package com.elvator.chat.sdk.bean

import kotlin.random.Random

/** One robot option; likeType 1 liked, 2 stepped on. */
data class SpeechItem(
    var type: String? = null,
    var text: String? = null,
    val name: String? = null,
    var likeType: Int? = null,
    val flow_id: String? = null,
    val node_id: String? = null
)

/** "Guess what you want": groups of options, guessYouIndex the one shown. */
data class SpeechBean(
    val text: String? = null,
    val type: String? = null,
    val item_list: MutableList<SpeechGroupBean>? = null,
    var guessYouIndex: Int? = null
) {
    /** Picks another group at random and keeps it as the one shown. */
    fun randomIndex(): Int {
        val size = item_list?.size ?: 0
        if (size < 2) return 0
        val current = guessYouIndex ?: 0
        val index = (current + 1 + Random.nextInt(size - 1)) % size
        guessYouIndex = index
        return index
    }
}

data class SpeechGroupBean(
    val text: String? = null,
    val guess_you_want_item: MutableList<SpeechItem>? = null
)

/** Fixed robot options. */
data class SpeechNodeBean(
    val item_list: MutableList<SpeechItem>? = null
)

/** The text of an automatic reply. */
data class RobotContentMsgBean(
    val text: String? = null
)
