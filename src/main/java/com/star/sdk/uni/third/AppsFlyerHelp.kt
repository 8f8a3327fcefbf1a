/*
 * Sets up AppsFlyer attribution for the app and passes deep links on to callers. One shared
 * instance is reached through getInstance, and initAf must run first with a Context. It reads the
 * dev key from the application's manifest meta-data, registers a conversion listener and starts
 * the SDK. That listener only logs conversion and attribution data and hands first-launch data to
 * getDeepLink, while subscribeForDeepLink forwards later deep links to a function the caller
 * supplies.
 */
package com.star.sdk.uni.third

import android.content.Context
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkResult
import com.star.sdk.uni.tools.WCommonUtil

class AppsFlyerHelp {
    /**
     * Holds the value from the latest initAf call, even when that call passes null and returns
     * early.
     */
    private var context: Context? = null

    companion object {
        private var instance: AppsFlyerHelp? = null

        @Synchronized
        fun getInstance(): AppsFlyerHelp {
            // Creation is lazy and runs under the companion's lock, so concurrent first calls
            // still share one instance.
            if (instance == null) {
                instance = AppsFlyerHelp()
            }
            return instance!!
        }
    }

    fun initAf(context: Context?) {
        this.context = context

        if (context == null) {
            return
        }

        // 声明接口
        val conversionListener: AppsFlyerConversionListener =
            object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                    // 遍历 attribute
                    for (attr in conversionData.keys) {
                        WCommonUtil.wLogD("AppsFlyer--onConversionDataSuccess--attribute: " + attr + " = " + conversionData[attr])
                    }
                    // Every successful conversion payload is checked for a deep link after its
                    // attributes are logged.
                    getDeepLink(conversionData)
                }

                override fun onConversionDataFail(errorMessage: String) {
                    WCommonUtil.wLogD("AppsFlyer--onConversionDataFail--error getting conversion data: $errorMessage")
                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    for (attrKey in conversionData.keys) {
                        WCommonUtil.wLogD("AppsFlyer--onAppOpenAttribution--attribute: " + attrKey + " = " + conversionData[attrKey])
                    }
                }

                override fun onAttributionFailure(errorMessage: String) {
                    WCommonUtil.wLogD("AppsFlyer--onAttributionFailure--error onAttributionFailure : $errorMessage")
                }
            }

        val afDevKey =
            WCommonUtil.readMetaDataFromApplication(context, "STAR_SDK_AF_DEV_KEY")
        WCommonUtil.wLogD("AppsFlyer--afDevKey：$afDevKey")
        // TextUtils.isEmpty is true for null as well as "", and in either case the listener above
        // is never registered and the SDK is not started.
        if (TextUtils.isEmpty(afDevKey)) {
            WCommonUtil.wLogD("请先配置AF_APP_ID")
            return
        }
        // 填写自己的域名
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com")
        // init must come before start, and the listener passed here receives the conversion and
        // attribution callbacks; the !! cannot throw because null and empty keys returned above.
        AppsFlyerLib.getInstance().init(afDevKey!!, conversionListener, context)
        AppsFlyerLib.getInstance().start(context)
        AppsFlyerLib.getInstance().setDebugLog(false)
    }

    /**
     * 获取第一次的深层链接
     */
    private fun getDeepLink(conversionDataMap: Map<String, Any>) {
        // The result is only logged and not returned, e.g. a map without deep_link_value produces
        // no output at all.
        if (conversionDataMap.containsKey("deep_link_value")) {
            WCommonUtil.wLogD("获取到deep_link_value:" + conversionDataMap["deep_link_value"] + "\nis_first_launch:" + conversionDataMap["is_first_launch"])
        }
    }

    /**
     * 获取第二次以上的深层链接
     */
    fun subscribeForDeepLink(callback: (DeepLink) -> Unit) {
        WCommonUtil.wLogD("AppsFlyer--准备执行subscribeForDeepLink")
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            val deepLinkStatus = deepLinkResult.status
            WCommonUtil.wLogD("AppsFlyer-subscribeForDeepLink--$deepLinkStatus")
            // NOT_FOUND and ERROR statuses are only logged; the callback runs just for a FOUND
            // result whose DeepLink is non-null.
            if (DeepLinkResult.Status.FOUND == deepLinkStatus) {
                val deepLink = deepLinkResult.deepLink
                WCommonUtil.wLogD("AppsFlyer-onDeepLinking--$deepLink")
                if (deepLink != null) {
                    callback.invoke(deepLink)
                }
            }
        }
    }

}
