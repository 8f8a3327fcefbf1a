/*
 * Holds a plugin interaction card: its identifiers, description, status, slots and slot values,
 * all nullable.
 */
package com.elvator.chat.sdk.bean

data class PluginInteractionCardData(
    val plugin_id: Int? = null,
    val interaction_id: String? = null,
    val description: String? = null,
    val status: String? = null,
    val slots: List<PluginInteractionSlot>? = null,
    val slots_map: Map<String, String>? = null
)
