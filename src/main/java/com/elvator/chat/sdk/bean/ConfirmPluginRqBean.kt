/*
 * Immutable holder of optional, null-by-default fields for a plugin interaction request, including
 * slot values.
 */
package com.elvator.chat.sdk.bean

data class ConfirmPluginRqBean (
    val action: Int? = null,
    val chat_id: String? = null,
    val interaction_id: String? = null,
    val msg_id: String? = null,
    val plugin_id: Int? = null,
    val slots: List<PluginInteractionSlot>? = null
)
