/*
 * Singleton entry point for a browser-based payment flow. init loads a client config file through
 * ClientConfigUtils and stores the gateway settings in NetConfigUtils; startWebPay cannot run
 * without them. startWebPay fetches a checkout URL on the IO dispatcher through a cached Retrofit
 * API and appends redirect, app-name and optional account-token parameters. It then opens the
 * result in an external browser. Outcomes go to the single payResultListener, and environment,
 * clientId, isInit, accessToken and cachedApi are shared object state read across calls.
 */
package com.star.sdk.linkpay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.star.sdk.linkpay.act.StarLinkPayResultAct
import com.star.sdk.linkpay.listener.StarLinkPayResultListener
import com.star.sdk.linkpay.net.BaseViewModel
import com.star.sdk.linkpay.net.NetConfigUtils
import com.star.sdk.linkpay.net.StarLinkPayApi
import com.star.sdk.network.net.NetWorkStatusCode
import com.star.seaartsdk.network.beans.NetConfigBean
import com.star.seaartsdk.network.net.ApiClient
import com.star.seaartsdk.network.tools.ClientConfigUtils
import com.star.seaartsdk.network.tools.NConstant
import com.star.seaartsdk.network.tools.WCommonUtils.wNetLogD
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * StarLinkPay SDK 单例（Kotlin object = Java 单例，提供 @JvmStatic 供原生调用）。
 *
 * 使用流程：
 * 1. App 启动：StarLinkPay.init(context, config, clientId, callback)（环境由配置文件决定）
 * 2. 业务：StarLinkPay.startWebPay(activity, orderId)
 * 3. 回调：StarLinkPay.setPayResultListener(listener)
 */
object StarLinkPay {

    /** 支付环境：1=测试(rel)，2=线上(pro)。init 时由配置文件覆盖。 */
    @JvmField
    var environment = 2

    /** 支付结果回调。由原生代码通过 setPayResultListener 设置。 */
    var payResultListener: StarLinkPayResultListener? = null
        /**
         * The private setter makes setPayResultListener the only way to change the listener from
         * outside.
         */
        private set

    @JvmStatic
    fun setPayResultListener(listener: StarLinkPayResultListener?) {
        payResultListener = listener
    }

    /** Client ID，用于标识接入方。 */
    @JvmField
    var clientId: String? = null

    /** SDK 是否已完成网络配置初始化。 */
    @JvmField
    var isInit: Boolean = false

    /** 账号 token，用于拼在支付地址中。由 setAccessToken 设置。 */
    private var accessToken: String? = null

    /**
     * 设置账号 token，支付时会拼在支付地址中。
     * @param token 不为空时，支付地址会加上 &account_token=xxx；为 null 或空串时不拼接
     */
    @JvmStatic
    fun setAccessToken(token: String?) {
        // Blank tokens are stored as null, so buildWebPayUrl adds no account_token parameter for
        // them.
        accessToken = if (token.isNullOrBlank()) null else token
    }

    /**
     * Coroutines launched here start on the main thread. Only the network call is moved to IO.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /** 运行时缓存 API，避免每次支付都新建 Retrofit */
    private var cachedApi: StarLinkPayApi? = null

    /**
     * 需要时可自行回调支付结果。
     */
    @JvmStatic
    fun notifyPayResult(sysOrderId: String?, isSuccess: Boolean, code: Int = -1, msg: String? = null) {
        // With no listener registered the call does nothing. A failure without a message is
        // reported with the default failure text.
        payResultListener?.let {
            if (isSuccess) {
                it.onPaySuccess(sysOrderId)
            } else {
                it.onPayError(sysOrderId, code, msg ?: "支付失败")
            }
        }
    }

    /** 为 true 时打印 SDK 调试日志，默认 true */
    fun isShowLog(isShow: Boolean = true) {
        NConstant.setDeBug(isShow)
    }

    /** 加载 client 配置（环境、域名、公钥等） */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context?, configFileName: String, clientId: String? = null, callback: (() -> Unit)? = null) {
        // The context is handed to BaseViewModel and clientId is stored before the null check.
        // With a null context, isInit keeps its value and the callback never runs.
        BaseViewModel.setContext(context)
        this.clientId = clientId
        if (context == null) return
        ClientConfigUtils.initConfig(context, configFileName) { bean ->
            bean?.let {
                environment = it.gerEnvironmentType()
                val hosts = it.publish_gateway
                // When the config has no gateway hosts, the previous network config and cached API
                // stay in place.
                if (!hosts.isNullOrEmpty()) {
                    val netConfig = NetConfigBean(
                        publicKey = it.sign_pub_key ?: "",
                        signKey = it.sign_key ?: "",
                        baseUrls = it.publish_gateway!!,
                        sdkVersion = "2.2.0"
                    )
                    NetConfigUtils.setNetConfigBean(netConfig)
                    NetConfigUtils.setClientConfigBean(it)
                    cachedApi = null // 环境切换后清缓存
                }
            }
            // isInit reflects whether any network config exists, including one kept from an
            // earlier load. The callback runs whether or not the config parsed.
            isInit = NetConfigUtils.getNetConfigBean() != null
            callback?.invoke()
        }
    }

    /** 供 Java 调用：仅传 environment 和 clientId 的简化 init */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context?, environment: Int = 1, clientId: String? = null, callback: (() -> Unit)? = null) {
        // Environment 1 selects the rel config file and turns logging on. Any other value selects
        // the pro file.
        if (environment == 1) isShowLog(true)
        "初始化StarLinkPay，环境：$environment\nclientId：$clientId".wNetLogD()
        // With a null or empty clientId, the method returns without loading config or invoking the
        // callback.
        if (clientId.isNullOrEmpty()) return
        // After a successful init, later calls only invoke the callback, so a different
        // environment passed later does not reload the config.
        if (!isInit) {
            val configFileName =
                if (environment == 1) "star-pay-client-config_rel.json" else "star-pay-client-config_pro.json"
            init(context, configFileName, clientId, callback)
        } else {
            callback?.invoke()
        }
    }

    /**
     * 拉起支付：调用接口获取 checkout_url，拼 redirect_uri 后用系统浏览器打开。
     * 需先调用 [init] 完成初始化。
     */
    @JvmStatic
    fun startWebPay(activity: Activity?, sysOrderId: String) {
        "startWebPay-$sysOrderId".wNetLogD(isForce = true)

        // Argument and init failures are reported through the listener and never thrown. The first
        // two checks report a null order id.
        if (activity == null) {
            payResultListener?.onPayError(null, -1, "activity is null")
            return
        }
        if (sysOrderId.isEmpty()) {
            payResultListener?.onPayError(null, -1, "sysOrderId is empty")
            return
        }

        val netBean = NetConfigUtils.getNetConfigBean()
        if (netBean == null) {
            payResultListener?.onPayError(sysOrderId, -1, "StarLinkPay 未初始化，请先调用 init 或 initNetConfig")
            return
        }

        // The API is built once per network config. init clears cachedApi when it installs new
        // gateway settings.
        val api = cachedApi ?: ApiClient.initRetrofit(netBean)
            .create(StarLinkPayApi::class.java)
            .also { cachedApi = it }

        scope.launch {
            val response = try {
                withContext(Dispatchers.IO) {
                    api.getCheckoutUrl(sysOrderId)
                }
            } catch (e: Exception) {
                // An unreachable gateway is reported like a refusal.
                payResultListener?.onPayError(sysOrderId, -1, e.message ?: "获取支付地址失败")
                return@launch
            }
            // Error text falls back from msg to message to a fixed default.
            if (response.code == NetWorkStatusCode.SUCCESS) {
                val checkoutUrl = response.data?.checkout_url
                if (!checkoutUrl.isNullOrEmpty()) {
                    activity.runOnUiThread {
                        // If the activity is gone by now, the method returns without calling the
                        // listener.
                        if (activity.isDestroyed || activity.isFinishing) return@runOnUiThread
                        // The token is the last parameter appended, which is why cutting the
                        // logged URL before "&account_token=" removes it.
                        val finalUrl = buildWebPayUrl(activity, checkoutUrl)
                        // 日志中不输出账号 token
                        "finalUrl-${finalUrl.substringBefore("&account_token=")}".wNetLogD()

                        // 用系统浏览器打开支付页
                        if (openInBrowser(activity, finalUrl)) {
                            payResultListener?.onBrowserOpened(sysOrderId)
                        } else {
                            payResultListener?.onPayError(sysOrderId, -1, "打开浏览器失败")
                        }
                    }
                } else {
                    payResultListener?.onPayError(sysOrderId, response.code, response.msg ?: response.message ?: "checkout_url 为空")
                }
            } else {
                payResultListener?.onPayError(sysOrderId, response.code, response.msg ?: response.message ?: "获取支付地址失败")
            }
        }
    }

    private fun buildWebPayUrl(context: Context, checkoutUrl: String): String {
        val redirectUri = StarLinkPayResultAct.getPayRedirectUri(context)
        val appName = getAppName(context)
        // The separator depends on whether the checkout URL already has a query. "…/checkout" gets
        // "?redirect_uri=…", and "…/checkout?o=9" gets "&redirect_uri=…".
        val separator = if (checkoutUrl.contains("?")) "&" else "?"
        val baseUrl = "$checkoutUrl${separator}redirect_uri=${URLEncoder.encode(redirectUri, "UTF-8")}&app_name=${URLEncoder.encode(appName, "UTF-8")}"
        return accessToken?.takeIf { it.isNotBlank() }?.let { "$baseUrl&account_token=$it" } ?: baseUrl
    }

    private fun getAppName(context: Context): String {
        // Any lookup failure yields an empty name, which is sent as an empty app_name value.
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            context.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 使用系统浏览器打开 URL。
     * @return 是否成功唤起浏览器
     */
    private fun openInBrowser(context: Context, url: String): Boolean {
        // Any exception, such as no activity able to view the URL, returns false. The caller then
        // reports it as a browser-open error.
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
