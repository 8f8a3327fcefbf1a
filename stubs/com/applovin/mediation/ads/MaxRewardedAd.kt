// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): a load gives an ad for the unit id; showing it displays, rewards and hides it.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(private val adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: MaxRewardedAdListener? = null
    private var ready = false
    private val ad = object : MaxAd {
        override val adUnitId = this@MaxRewardedAd.adUnitId
    }

    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
    }

    fun isReady(): Boolean = ready

    /** The load takes a moment, as a network load does; a blank unit id has no fill. */
    fun loadAd() {
        handler.postDelayed({
            if (adUnitId.isBlank()) {
                listener?.onAdLoadFailed(adUnitId, MaxError(204, "No Fill"))
            } else {
                ready = true
                listener?.onAdLoaded(ad)
            }
        }, LOAD_MILLIS)
    }

    fun showAd() {
        if (!ready) {
            handler.post { listener?.onAdDisplayFailed(ad, MaxError(-23, "Ad not ready")) }
            return
        }
        ready = false
        handler.post {
            listener?.onAdDisplayed(ad)
            listener?.onRewardedVideoStarted(ad)
            listener?.onRewardedVideoCompleted(ad)
            listener?.onUserRewarded(ad, MaxReward("reward", 1))
            listener?.onAdHidden(ad)
        }
    }

    companion object {
        private const val LOAD_MILLIS = 50L
        private val ads = HashMap<String, MaxRewardedAd>()

        /** One ad object per unit id, as the SDK keeps them. */
        @JvmStatic
        @Synchronized
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd = ads.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
