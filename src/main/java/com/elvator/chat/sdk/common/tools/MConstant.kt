package com.elvator.chat.sdk.common.tools

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.elvator.chat.sdk.bean.AppConfigBean
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.SdkInitResponseBean
import com.elvator.chat.sdk.bean.UserInfoBean
import java.util.Locale

/** The chat SDK's state: environment, app key, the gateway's answers and the player's data. */
object MConstant {
    val gson: Gson = Gson()

    /** Gateway and WebSocket of environment 0 (test) and 1 (live). */
    private val GATEWAY_URLS = arrayOf("http://chat-gateway.test.example:30040/", "http://chat-gateway.example:30040/")
    private val SOCKET_URLS = arrayOf("ws://chat-socket.test.example:30041/", "ws://chat-socket.example:30041/")

    var environmentType = 0
    val gatewayUrl: String get() = GATEWAY_URLS[if (environmentType == 1) 1 else 0]
    val socketUrl: String get() = SOCKET_URLS[if (environmentType == 1) 1 else 0]

    /** Sent as Business-Key on the socket; the gateway's copy is NConstant.APP_KEY. */
    var APP_KEY: String = ""

    /** The sdk_init answer: the player's session (session_id) and chat. */
    var cusResultBean: SdkInitResponseBean? = null
    var appConfigBean: AppConfigBean? = null
    var projectConfig: ProjectConfigResponseBean? = null
    var userInfo: UserInfoBean? = null
    var fireBaseToken: String? = null
    var AD_ID: String? = null

    /** The server's clock minus this device's, in ms, from the first ping reply. */
    var timeDifference: Long? = null

    /** The server's time in ms. */
    val currentUtcTime: Long get() = System.currentTimeMillis() + (timeDifference ?: 0L)

    val isRTL: Boolean get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
