/*
 * Wraps AppsFlyer tracking in a lazily created singleton. init reads the dev key from application
 * meta-data, registers a listener that only logs attribution results, and starts AppsFlyer.
 * afLogEvent and getAppsFlyerId then forward to the same AppsFlyerLib instance.
 */
package com.star.sdk.uni.third

import android.content.Context
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.star.sdk.uni.tools.WCommonUtil

class EventDot {

    companion object {
        private var instance: EventDot? = null

        /**
         * Synchronized so that concurrent first calls build only one instance; the result is never
         * null despite the nullable type.
         */
        @Synchronized
        fun getInstance(): EventDot? {
            if (instance == null) {
                instance = EventDot()
            }
            return instance
        }
    }

    fun init(context: Context?) {
        // A null context skips setup silently, leaving AppsFlyer uninitialized.
        if (context != null) {
            initAf(context)
        }
    }

    private fun initAf(context: Context) {

        val conversionDataListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                for (attrName in conversionData.keys) {
                    WCommonUtil.wLogD("AppsFlyer--onConversionDataSuccess--"+"attribute: " + attrName + " = " + conversionData[attrName])
                }
            }

            override fun onConversionDataFail(errorMessage: String) {
                WCommonUtil.wLogD("AppsFlyer--onConversionDataFail--"+"error getting conversion data: $errorMessage")
            }

            override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                for (attrName in conversionData.keys) {
                    WCommonUtil.wLogD("AppsFlyer--onAppOpenAttribution--"+"attribute: " + attrName + " = " + conversionData[attrName])
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                WCommonUtil.wLogD("AppsFlyer--onAttributionFailure--"+"error onAttributionFailure : $errorMessage")
            }
        }

        val afDevKey = WCommonUtil.readMetaDataFromApplication(context, "STAR_SDK_AF_DEV_KEY")

        WCommonUtil.wLogD("AppsFlyer--afDevKey：$afDevKey")

        // Without a key, init returns before init and start, so later events go to an unstarted
        // AppsFlyer.
        if (TextUtils.isEmpty(afDevKey)) {
            WCommonUtil.wLogD("请先配置AF_APP_ID")
            return
        }

        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com")
        // The !! cannot throw here, because TextUtils.isEmpty returns true for null and the method
        // has already returned.
        AppsFlyerLib.getInstance().init(afDevKey!!, conversionDataListener, context)
        AppsFlyerLib.getInstance().start(context)
    }

    fun afLogEvent(context: Context?, eventName: String?, eventValues: Map<String, Any>?) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues)
    }

    /**
     * Returns null when context is null, without calling AppsFlyer.
     */
    fun getAppsFlyerId(context: Context?) :String?{
        return context?.let {
            AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        }
    }


}
