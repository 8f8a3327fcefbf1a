/*
 * Logs each FCM token refresh and each incoming message and relays it to the static
 * fireBaseMsgListener. When no listener is set, the event is only logged.
 */
package com.star.sdk.uni.third

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.star.sdk.uni.interfaces.FireBaseListener
import com.star.sdk.uni.tools.WCommonUtil

/**
 * FCM 推送服务,把新 token 与收到的消息交给 fireBaseMsgListener
 */
class StarFirebaseMsgService : FirebaseMessagingService() {
    companion object {
        /**
         * Process-wide and set from outside this class; events that arrive before it is set are
         * not replayed.
         */
        var fireBaseMsgListener: FireBaseListener? = null
    }

    override fun onNewToken(token: String) {
        WCommonUtil.wLogD("FCM onNewToken：$token")
        fireBaseMsgListener?.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        WCommonUtil.wLogD("FCM onMessageReceived：$message")
        fireBaseMsgListener?.onMessageReceived(message)
    }
}
