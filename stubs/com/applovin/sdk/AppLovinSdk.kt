// Stand-in for the AppLovin SDK (com.applovin.sdk): initialisation, consent and mediation provider, kept in memory.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null

    /** Answers the initialisation listener once initialised. */
    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance

        @JvmStatic
        fun initializeSdk(context: Context, listener: SdkInitializationListener?) {
            Handler(Looper.getMainLooper()).post {
                // No consent region here: the stand-in answers that consent does not apply.
                listener?.onSdkInitialized(AppLovinSdkConfiguration(AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY))
            }
        }
    }
}

class AppLovinSdkConfiguration(val consentDialogState: ConsentDialogState) {
    enum class ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }
}

object AppLovinPrivacySettings {
    private var hasUserConsent: Boolean? = null

    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {
        hasUserConsent = consent
    }
}
