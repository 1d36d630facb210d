/*
 * Turns ad SDK callbacks for banner, interstitial and rewarded ads into analytics events. Each
 * AdAnalyticsListener method passes its arguments, unchanged and in the same order, to one method
 * of a single logger built from the Application. The class keeps no other state and needs no
 * particular call order.
 */
package app.ads3

import android.app.Application
import analytics.FirebaseEventLogger
import adcore.AdAnalyticsListener

/**
 * Implements the ad analytics callbacks by forwarding each one to exactly one logger event.
 */
class AdBridge(application: Application) : AdAnalyticsListener {
    /**
     * One logger per bridge, created at construction from the Application.
     */
    private val analytics = FirebaseEventLogger(application)

    override fun onRewardedLoaded(adId: String) {
        analytics.logAdRewardedLoadOk(adId)
    }

    override fun onBannerClosed(adId: String) {
        analytics.logAdBannerClosed(adId)
    }

    /**
     * Load failures pass the message text through, so the event holds the failure reason reported
     * by the callback.
     */
    override fun onBannerFailedToLoad(adId: String, message: String) {
        analytics.logAdBannerLoadFail(adId, message)
    }

    /**
     * A showed callback is logged as an Open event, and a failed show as OpenFail, for rewarded
     * and interstitial alike; keep these pairings when renaming either side.
     */
    override fun onRewardedShowed(adId: String) {
        analytics.logAdRewardedOpen(adId)
    }

    override fun onInterstitialShowRequested() {
        analytics.logAdInterstitialShow()
    }

    /**
     * The not-ready case logs a show-state event carrying isLoading as given, so no ad id is
     * recorded here.
     */
    override fun onInterstitialNotReady(isLoading: Boolean) {
        analytics.logAdInterstitialShowState(isLoading)
    }

    /**
     * Like onInterstitialShowRequested, this logs an event without an ad id.
     */
    override fun onRewardedShowRequested() {
        analytics.logAdRewardedShow()
    }

    override fun onBannerLoaded(adId: String) {
        analytics.logAdBannerLoadOk(adId)
    }

    override fun onInterstitialClicked(adId: String, screen: String) {
        analytics.logAdInterstitialClick(adId, screen)
    }

    override fun onInterstitialFailedToShow(adId: String, message: String) {
        analytics.logAdInterstitialOpenFail(adId, message)
    }

    override fun onRewardedFailedToLoad(adId: String, message: String) {
        analytics.logAdRewardedLoadFail(adId, message)
    }

    override fun onBannerOpened(adId: String, screen: String) {
        analytics.logAdBannerOpen(adId, screen)
    }

    override fun onInterstitialLoaded(adId: String) {
        analytics.logAdInterstitialLoadOk(adId)
    }

    override fun onRewardedFailedToShow(adId: String, message: String) {
        analytics.logAdRewardedOpenFail(adId, message)
    }

    override fun onRewardedClicked(adId: String, screen: String) {
        analytics.logAdRewardedClick(adId, screen)
    }

    override fun onInterstitialPaidEvent(adId: String, screen: String) {
        analytics.logAdInterstitialPaid(adId, screen)
    }

    override fun onRewardedPaidEvent(adId: String, screen: String) {
        analytics.logAdRewardedPaid(adId, screen)
    }

    override fun onInterstitialFailedToLoad(adId: String, message: String) {
        analytics.logAdInterstitialLoadFail(adId, message)
    }

    /**
     * Same show-state pattern as the interstitial not-ready callback.
     */
    override fun onRewardedNotReady(isLoading: Boolean) {
        analytics.logAdRewardedShowState(isLoading)
    }

    override fun onInterstitialShowed(adId: String, screen: String) {
        analytics.logAdInterstitialOpen(adId, screen)
    }

    override fun onBannerClicked(adId: String, screen: String) {
        analytics.logAdBannerClicked(adId, screen)
    }
}
