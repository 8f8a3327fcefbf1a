/*
 * Callbacks for a payment's outcome. onBrowserOpened has an empty default, so implementers need
 * only the two result methods.
 */
package com.star.sdk.linkpay.listener

/**
 * 支付结果回调
 */
interface StarLinkPayResultListener {
    fun onPaySuccess(sysOrderId: String?)

    fun onPayError(sysOrderId: String?, code: Int, msg: String?)

    /** 已用系统浏览器打开支付页 */
    fun onBrowserOpened(sysOrderId: String) {}
}
