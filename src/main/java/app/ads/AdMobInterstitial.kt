/*
 * Loads one AdMob interstitial at a time and keeps it until it is shown. Load, show, click and
 * paid events go to an optional AdAnalyticsListener, while close and show events go to an
 * AdEventListener. loadAd starts the request and sets loading, and the load callback stores the ad
 * and attaches a FullScreenListener. show displays the stored ad, which is dropped once it has
 * shown or failed to show, so each ad displays once and loadAd must be called again for the next.
 */
package app.ads

import android.app.Activity
import android.content.Context
import adcore.AdAnalyticsListener
import adcore.AdEventListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import logging.DebugLog as AdLogger

class AdMobInterstitial(
    private val appContext: Context,
    private val adId: String,
    private val analyticsListener: AdAnalyticsListener?
    ) {

    private var interstitialAd: InterstitialAd? = null
    private var listener: AdEventListener? = null
    /**
     * Updated on every show call and sent with paid, showed and clicked analytics events; before
     * the first show it stays "unknown".
     */
    private var activityName = "unknown"
    /**
     * True from the start of a request until either load callback runs; show reports it when no ad
     * is ready.
     */
    var loading = false

    val isLoaded get() = (interstitialAd != null)

    fun loadAd(
        productionAdsAllowed: Boolean,
        forceNonPersonalisedAds: Boolean,
    ) {
        // A blank ad id or disallowed ads only log, leaving loading false and no callback pending.
        if (productionAdsAllowed && adId.isNotBlank()) {
            AdLogger.log("AdInterstitial", "loadAd", adId)
            val adRequest = createAdRequest(forceNonPersonalisedAds)
            loading = true
            InterstitialAd.load(
                appContext,
                adId,
                adRequest,
                object : InterstitialAdLoadCallback() {

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        AdLogger.log("AdInterstitial", "onAdFailedToLoad", adError.message)
                        interstitialAd = null
                        loading = false
                        analyticsListener?.onInterstitialFailedToLoad(adId, adError.message)
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        AdLogger.log("AdInterstitial", "onAdLoaded", "OK")
                        loading = false
                        // The ad is stored before FullScreenListener is created because that
                        // listener reads its ad unit id from this field at construction; if it
                        // were built earlier it would record "unknown".
                        this@AdMobInterstitial.interstitialAd = interstitialAd
                        this@AdMobInterstitial.interstitialAd?.setOnPaidEventListener { adValue ->
                            onPaidEvent(adValue)
                        }
                        this@AdMobInterstitial.interstitialAd?.setFullScreenContentCallback(FullScreenListener())
                        analyticsListener?.onInterstitialLoaded(interstitialAd.adUnitId)
                    }

                    private fun onPaidEvent(value: AdValue) {
                        AdLogger.log("AdInterstitial", "onPaidEvent", "$value")
                        analyticsListener?.onInterstitialPaidEvent(adId, activityName)
                    }
                }
            )
        } else {
            AdLogger.log("AdInterstitial", "loadAd", "not allowed")
        }
    }

    fun setListener(listener: AdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        activityName = activity.javaClass.simpleName
        // With no stored ad, nothing is shown and analytics learns whether a load is still in
        // progress.
        if (interstitialAd != null) {
            interstitialAd?.show(activity)
            analyticsListener?.onInterstitialShowRequested()
        } else {
            analyticsListener?.onInterstitialNotReady(loading)
        }
    }

    private inner class FullScreenListener: FullScreenContentCallback() {
        private val adUnitId = interstitialAd?.adUnitId ?: "unknown"

        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            AdLogger.log("AdInterstitial", "Ad was dismissed.", "")
            // Dismissal does not touch interstitialAd; onAdShowedFullScreenContent is where it is
            // cleared.
            listener?.onAdClosed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when fullscreen content failed to show.
            AdLogger.log("AdInterstitial", "Ad failed to show.", adError.message)
            interstitialAd = null
            // A failure to show reaches the AdEventListener as onAdClosed, the same callback as a
            // normal dismissal.
            listener?.onAdClosed()
            analyticsListener?.onInterstitialFailedToShow(adUnitId, adError.message)
        }

        override fun onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            AdLogger.log("AdInterstitial", "Ad showed fullscreen content.", "")
            listener?.onAdShowed()
            interstitialAd = null
            analyticsListener?.onInterstitialShowed(adUnitId, activityName)
        }

        override fun onAdClicked() {
            // Called when a click is recorded for an ad.
            AdLogger.log("AdInterstitial", "Ad Clicked", "")
            analyticsListener?.onInterstitialClicked(adUnitId, activityName)
        }
    }

}
