/*
 * Carries a user's action on a plugin interaction, along with its slot values.
 */
package com.elvator.chat.sdk.bean

data class PluginInteractionClientAction(
    val plugin_id: Int? = null,
    val interaction_id: String? = null,
    val user_action: String? = null,
    val slots_map: Map<String, String>? = null
)
