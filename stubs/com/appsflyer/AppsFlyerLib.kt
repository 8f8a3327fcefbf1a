// Stand-in for the AppsFlyer SDK (com.appsflyer): keeps the logged events, gives an id generated
// once per install, reports organic install data on start, and hands a deep link that opens an
// activity (its intent's data) to the deep-link listener.
package com.appsflyer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import java.util.UUID

class AppsFlyerLib private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var devKey: String? = null
    private var conversionListener: AppsFlyerConversionListener? = null
    private var deepLinkListener: DeepLinkListener? = null
    private var host: String? = null
    private var started: Application? = null

    /** Every logged event, in order: name and values. */
    val loggedEvents = mutableListOf<Pair<String?, Map<String, Any>?>>()

    fun setHost(prefix: String, host: String) {
        this.host = prefix + host
    }

    fun setDebugLog(debug: Boolean) {}

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        conversionListener = listener
        return this
    }

    fun start(context: Context) {
        val app = context.applicationContext as Application
        if (devKey == null || started === app) return
        started = app
        val prefs = context.getSharedPreferences("standin_appsflyer", 0)
        val firstLaunch = !prefs.getBoolean("launched", false)
        prefs.edit().putBoolean("launched", true).apply()
        // Conversion data is always organic, with is_first_launch read from this stub's own
        // preferences, instead of coming from the AppsFlyer servers.
        main.post { conversionListener?.onConversionDataSuccess(mapOf("af_status" to "Organic", "is_first_launch" to firstLaunch)) }
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                val uri = activity.intent?.data ?: return
                // Any activity whose intent carries data counts as a found deep link, on every
                // resume, with no server lookup as in the real SDK.
                deepLinkListener?.onDeepLinking(DeepLinkResult(DeepLinkResult.Status.FOUND, DeepLink(uri.toString(), uri.getQueryParameter("deep_link_value"))))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun logEvent(context: Context?, eventName: String?, eventValues: Map<String, Any>?) {
        loggedEvents += eventName to eventValues
    }

    fun getAppsFlyerUID(context: Context): String? {
        val prefs = context.getSharedPreferences("standin_appsflyer", 0)
        return prefs.getString("uid", null)
            ?: "${System.currentTimeMillis()}-${UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE}"
                .also { prefs.edit().putString("uid", it).apply() }
    }

    fun subscribeForDeepLink(listener: DeepLinkListener) {
        deepLinkListener = listener
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: Map<String, Any>)
    fun onConversionDataFail(errorMessage: String)
    fun onAppOpenAttribution(conversionData: Map<String, String>)
    fun onAttributionFailure(errorMessage: String)
}
