/*
 * Loads and shows one AdMob rewarded ad at a time and splits its events across three listeners.
 * RewardEventListener hears only that the user earned the reward, and RewardAdListener follows the
 * ad's load and display lifecycle with SDK error codes. AdAnalyticsListener gets ad unit ids,
 * messages and the activity name. The load callback stores the ad and wires paid events and a
 * FullScreenListener. The stored ad is cleared once it shows or fails to show, so loadAd must run
 * again before the next show.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import adcore.AdAnalyticsListener
import adcore.RewardAdListener
import adcore.RewardEventListener
import logging.DebugLog as AdLogger

class AdMobRewarded(
    private val appContext: Context,
    private val adId: String,
    private val analyticsListener: AdAnalyticsListener?
    ) {

    private var rewardedAd: RewardedAd? = null
    private var listener: RewardEventListener? = null
    private var adListener: RewardAdListener? = null
    private var activityName = "unknown"
    private var loading = false
    /**
     * Created once and passed to every show call; the reward item itself is not forwarded, only
     * the fact that a reward was earned.
     */
    private val rewardListener = OnUserEarnedRewardListener { rewardItem ->
        onRewardEarned(rewardItem)
    }

    private fun onRewardEarned(item: RewardItem) {

        listener?.onRewardEvent()
    }

    /**
     * setListener is overloaded on two listener types, so a bare null argument cannot pick an
     * overload and needs a typed value.
     */
    fun setListener(value: RewardEventListener?) {
        listener = value
    }

    fun setListener(value: RewardAdListener?) {
        adListener = value
    }

    /**
     * False again once the ad has been shown or has failed to show.
     */
    fun isLoaded(): Boolean = rewardedAd != null

    fun isLoading(): Boolean = loading

    fun loadAd(
        productionAdsAllowed: Boolean,
        forceNonPersonalisedAds: Boolean,
    ) {
        if (productionAdsAllowed && adId.isNotBlank()) {
            AdLogger.log("AdRewarded", "loadAd", adId)
            // Stays true until one of the two load callbacks runs; a disallowed or blank-id
            // request leaves it unchanged.
            loading = true
            RewardedAd.load(appContext, adId, createAdRequest(forceNonPersonalisedAds),
                object : RewardedAdLoadCallback() {

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        AdLogger.log("AdRewarded", "onAdFailedToLoad", adError.message)
                        rewardedAd = null
                        loading = false
                        analyticsListener?.onRewardedFailedToLoad(adId, adError.message)
                        // The RewardAdListener gets the numeric SDK error code, while analytics
                        // gets the message.
                        adListener?.onRewardedAdFailedToLoad(adError.code)
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        AdLogger.log("AdRewarded", "onAdLoaded", "OK")
                        loading = false
                        this@AdMobRewarded.rewardedAd = rewardedAd
                        rewardedAd.setOnPaidEventListener { adValue ->
                            AdLogger.log("AdRewarded", "onPaidEvent", "$adValue")
                            analyticsListener?.onRewardedPaidEvent(adId, activityName)
                        }
                        // The ad unit id is passed in here rather than read later, since
                        // rewardedAd is cleared when the ad shows.
                        rewardedAd.setFullScreenContentCallback(FullScreenListener(rewardedAd.adUnitId))
                        analyticsListener?.onRewardedLoaded(rewardedAd.adUnitId)
                        adListener?.onRewardedAdLoaded()
                    }
                }
            )
        } else {
            AdLogger.log("AdRewarded", "loadAd", "not allowed")
        }
    }

    fun show(activity: Activity) {
        activityName = activity.javaClass.simpleName
        // Without a stored ad, show does nothing and sends no analytics event.
        rewardedAd?.let {
            it.show(activity, rewardListener)
            analyticsListener?.onRewardedShowRequested()
        }
    }

    private inner class FullScreenListener(private val adUnitId: String) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            AdLogger.log("AdRewarded", "Ad was dismissed.", "")
            adListener?.onRewardedAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            AdLogger.log("AdRewarded", "Ad failed to show.", adError.message)
            // Dropping the failed ad makes isLoaded false, so a new loadAd is needed.
            rewardedAd = null
            adListener?.onRewardedAdFailedToShow(adError.code)
            analyticsListener?.onRewardedFailedToShow(adUnitId, adError.message)
        }

        override fun onAdShowedFullScreenContent() {
            AdLogger.log("AdRewarded", "Ad showed fullscreen content.", "")
            adListener?.onRewardedAdShown()
            rewardedAd = null
            analyticsListener?.onRewardedShowed(adUnitId)
        }

        override fun onAdImpression() {
            adListener?.onRewardedAdImpression()
        }

        override fun onAdClicked() {
            analyticsListener?.onRewardedClicked(adUnitId, activityName)
        }
    }
}
