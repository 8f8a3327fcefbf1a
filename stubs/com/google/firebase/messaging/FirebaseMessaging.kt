// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a token generated once per
// install, and the messaging service that hands new tokens and received messages to the app.
package com.google.firebase.messaging

import android.app.ActivityThread
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** The registration token of this install, kept in the app's preferences. */
    val token: Task<String>
        get() {
            val prefs = ActivityThread.currentApplication().getSharedPreferences("standin_fcm", 0)
            val token = prefs.getString("token", null)
                ?: "fcm-${UUID.randomUUID()}".also { prefs.edit().putString("token", it).apply() }
            return Tasks.forResult(token)
        }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A push message: its data and message id, from the delivering intent's extras. */
class RemoteMessage(private val extras: Bundle) {
    val messageId: String? get() = extras.getString("google.message_id")
    val data: Map<String, String>
        get() = extras.keySet().filter { !it.startsWith("google.") }.associateWith { extras.get(it).toString() }

    override fun toString() = "RemoteMessage(messageId=$messageId, data=$data)"
}

/**
 * Messages arrive as intents with action com.google.firebase.MESSAGING_EVENT: an intent with a
 * "token" extra is a new token, any other carries a message in its extras.
 */
open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras ?: Bundle()
        val token = extras.getString("token")
        if (token != null) onNewToken(token) else onMessageReceived(RemoteMessage(extras))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
