package app.ads3

import android.app.Application
import analytics.FirebaseEventLogger
import adcore.AdAnalyticsListener

/**
 * Implements the ad analytics callbacks by forwarding each one to exactly one logger event. The
 * event is picked by the body, not by the override's name, so changing a body changes what
 * analytics records.
 */
class AdBridge(application: Application) : AdAnalyticsListener {
    /**
     * Every bridge builds its own logger from the application context.
     */
    private val adService = FirebaseEventLogger(application)

    override fun releaseAd(adId: String) {
        adService.logAdRewardedLoadOk(adId)
    }

    override fun cancelAd(adId: String) {
        adService.logAdBannerClosed(adId)
    }

    override fun reportAdError(adId: String, message: String) {
        adService.logAdBannerLoadFail(adId, message)
    }

    override fun markAdShown(adId: String) {
        adService.logAdRewardedOpen(adId)
    }

    /**
     * This event carries no ad id.
     */
    override fun clearAdCache() {
        adService.logAdInterstitialShow()
    }

    /**
     * The flag is passed through unchanged as the show state.
     */
    override fun setAdLoading(isLoading: Boolean) {
        adService.logAdInterstitialShowState(isLoading)
    }

    /**
     * Like clearAdCache, this logs an event without an ad id.
     */
    override fun refreshAds() {
        adService.logAdRewardedShow()
    }

    override fun requestAd(adId: String) {
        adService.logAdBannerLoadOk(adId)
    }

    override fun trackAdScreen(adId: String, screen: String) {
        adService.logAdInterstitialClick(adId, screen)
    }

    override fun logAdFailure(adId: String, message: String) {
        adService.logAdInterstitialOpenFail(adId, message)
    }

    override fun recordAdImpression(adId: String, message: String) {
        adService.logAdRewardedLoadFail(adId, message)
    }

    override fun checkAdAvailability(adId: String, screen: String) {
        adService.logAdBannerOpen(adId, screen)
    }

    override fun loadAd(adId: String) {
        adService.logAdInterstitialLoadOk(adId)
    }

    override fun notifyAdEvent(adId: String, message: String) {
        adService.logAdRewardedOpenFail(adId, message)
    }

    override fun showAdOnScreen(adId: String, screen: String) {
        adService.logAdRewardedClick(adId, screen)
    }

    override fun hideAdOnScreen(adId: String, screen: String) {
        adService.logAdInterstitialPaid(adId, screen)
    }

    override fun updateAdScreen(adId: String, screen: String) {
        adService.logAdRewardedPaid(adId, screen)
    }

    override fun reportAdLoadFailure(adId: String, message: String) {
        adService.logAdInterstitialLoadFail(adId, message)
    }

    /**
     * The parameter is named isLoading but is passed on unchanged as the rewarded show state.
     */
    override fun setAdsEnabled(isLoading: Boolean) {
        adService.logAdRewardedShowState(isLoading)
    }

    override fun handleAdReward(adId: String, screen: String) {
        adService.logAdInterstitialOpen(adId, screen)
    }

    override fun openAdScreen(adId: String, screen: String) {
        adService.logAdBannerClicked(adId, screen)
    }
}
