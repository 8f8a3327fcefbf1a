/*
 * Registers a Facebook login callback when constructed and forwards each outcome to the given
 * callback as an AuthResult. authLogin starts the flow. The host activity must pass its
 * onActivityResult to this object, because the callback manager only learns the result from there.
 */
package com.star.sdk.uni.third

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.star.sdk.uni.interfaces.StarLoginResult
import com.star.sdk.uni.tools.WCommonUtil

/**
 * Facebook 登录,结果以 AuthResult(type 3)回调;authInfo 为 {"userId","token","permissions"} 的 JSON
 */
class FacebookLoginManager(context: Context, private val callback: (StarLoginResult) -> Unit) {
    /**
     * Bound to this instance; results reach the registered callback only through onActivityResult
     * below.
     */
    private val callbackManager = CallbackManager.Factory.create()

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                val info = mapOf("userId" to token.userId, "token" to token.token, "permissions" to token.permissions)
                // Success uses code 20000 and sends the token's user id, token string and granted
                // permissions as JSON.
                callback(StarLoginResult.AuthResult(AUTH_TYPE, 20000, "授权成功", Gson().toJson(info)))
            }

            override fun onCancel() {
                // A cancel reports -2 and an error reports -1 with the exception message; neither
                // carries auth info.
                callback(StarLoginResult.AuthResult(AUTH_TYPE, -2, "取消授权", null))
            }

            override fun onError(error: FacebookException) {
                WCommonUtil.wLogD("Facebook 授权异常：$error")
                callback(StarLoginResult.AuthResult(AUTH_TYPE, -1, error.message, null))
            }
        })
    }

    fun authLogin(activity: Activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val AUTH_TYPE = 3
    }
}
