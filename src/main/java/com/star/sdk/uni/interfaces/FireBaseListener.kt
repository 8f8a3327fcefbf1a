/*
 * Receives FCM token refreshes and incoming messages; both arguments are nullable.
 */
package com.star.sdk.uni.interfaces

import com.google.firebase.messaging.RemoteMessage

/**
 * FCM 推送回调
 */
interface FireBaseListener {
    fun onNewToken(token: String?)

    fun onMessageReceived(message: RemoteMessage?)
}
