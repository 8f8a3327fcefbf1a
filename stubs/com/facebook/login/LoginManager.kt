// Stand-in for Facebook Login (com.facebook.login): logging in opens the login screen for a result
// (request code 64206); its OK result logs in this install's local user, a cancel cancels.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import java.util.UUID

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {
    private var permissions: Set<String> = emptySet()
    private var userId: String? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).callbacks[REQUEST_CODE] = { resultCode, _ ->
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The token is random and the user id is a number kept in this stub's
                    // preferences, not ones issued by Facebook.
                    val token = AccessToken(UUID.randomUUID().toString().replace("-", ""), userId ?: "", permissions)
                    callback.onSuccess(LoginResult(token, permissions))
                }
                Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException("login failed: $resultCode"))
            }
        }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        this.permissions = permissions.toSet()
        val prefs = activity.getSharedPreferences("standin_facebook", 0)
        userId = prefs.getString("user_id", null)
            ?: (100000000000000L + (Math.random() * 899999999999999L).toLong()).toString()
                .also { prefs.edit().putString("user_id", it).apply() }
        activity.startActivityForResult(Intent(LOGIN_ACTION).putExtra("permissions", permissions.toTypedArray()), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 64206
        private const val LOGIN_ACTION = "com.facebook.standin.LOGIN"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
