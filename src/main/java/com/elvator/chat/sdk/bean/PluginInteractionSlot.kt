/*
 * Describes one input slot of a plugin interaction: its value, type, whether it is required or
 * editable, and its allowed values.
 */
package com.elvator.chat.sdk.bean

data class PluginInteractionSlot(
    val name: String? = null,
    val display_name: String? = null,
    val value: String? = null,
    val value_type: String? = null,
    val required: Boolean? = null,
    val editable: Boolean? = null,
    val description: String? = null,
    val enum_values: List<Any>? = null
)
