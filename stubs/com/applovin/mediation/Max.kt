// Stand-in for the AppLovin MAX mediation types (com.applovin.mediation): the ad, its error and reward, the rewarded-ad listener.
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
}

class MaxError(val code: Int, val message: String)

class MaxReward(val label: String, val amount: Int)

interface MaxRewardedAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
    fun onRewardedVideoStarted(ad: MaxAd)
    fun onRewardedVideoCompleted(ad: MaxAd)
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}
