package com.elvator.chat.sdk.bean

/** The player, as updateUserInfo gives it and customer/identity/bind sends it. */
data class UserInfoBean(
    val language_code: String? = null,
    val sdk_account_id: String? = null,
    val cp_account_id: String? = null,
    val player_id: String? = null,
    val service_id: String? = null,
    val nick_name: String? = null,
    val head_base64: String? = null
)
