// Stand-in for the Facebook SDK's login plumbing (com.facebook): the callback manager that takes the
// login screen's activity result, the login callback, its error, and the access token.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

/** Hands an activity result to the callback registered for its request code. */
class CallbackManagerImpl : CallbackManager {
    internal val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)

class AccessToken(val token: String, val userId: String, val permissions: Set<String>)
