package com.star.sdk.uni.interfaces

/**
 * 三方登录结果
 */
sealed class StarLoginResult {
    //授权结果 type:授权渠道(3 Facebook) authInfo:授权信息(JSON)
    data class AuthResult(val type: Int, val code: Int?, val msg: String?, val authInfo: String?) : StarLoginResult()
}
