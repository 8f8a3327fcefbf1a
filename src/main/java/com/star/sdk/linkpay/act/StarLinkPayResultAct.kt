/*
 * Reads the order id, a success flag, an error code and a message from the redirect URI and passes
 * them to StarLinkPay.notifyPayResult, then finishes. It does this both on first launch and when
 * relaunched through onNewIntent.
 */
package com.star.sdk.linkpay.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.star.sdk.linkpay.StarLinkPay

/**
 * 收银台支付完成后浏览器跳转回 App 的页面(透明),把结果交给 StarLinkPay 后关闭。
 * 跳转地址:starlinkpay://<包名>/pay_result?sys_order_id=..&status=success|fail&code=..&msg=..
 */
class StarLinkPayResultAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleResult(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleResult(intent)
    }

    private fun handleResult(intent: Intent?) {
        intent?.data?.let {
            // Any status other than success counts as failure, and a missing or non-numeric code
            // becomes -1.
            StarLinkPay.notifyPayResult(
                it.getQueryParameter("sys_order_id"),
                it.getQueryParameter("status") == "success",
                it.getQueryParameter("code")?.toIntOrNull() ?: -1,
                it.getQueryParameter("msg")
            )
        }
        // Finishes even when the intent has no URI data, so a bare launch closes at once.
        finish()
    }

    companion object {
        /** 支付结果的回跳地址,与 AndroidManifest 中本页面的 intent-filter 一致 */
        @JvmStatic
        fun getPayRedirectUri(context: Context): String = "starlinkpay://${context.packageName}/pay_result"
    }
}
