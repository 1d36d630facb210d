/*
 * Declares one analytics callback per ad event for banner, interstitial and rewarded ads: load
 * success and failure, show requests, opens, clicks, the banner close, paid events and show
 * failures. Most callbacks carry the ad id. Clicks, paid events and most opens add the screen, and
 * failures add the error message. The two NotReady callbacks only say whether a load is under way.
 */
package adcore

/**
 * Ad events for analytics, one callback per event; AdBridge logs each.
 */
interface AdAnalyticsListener {
    fun onRewardedLoaded(adId: String)

    fun onBannerClosed(adId: String)

    fun onBannerFailedToLoad(adId: String, message: String)

    fun onRewardedShowed(adId: String)

    fun onInterstitialShowRequested()

    fun onInterstitialNotReady(isLoading: Boolean)

    fun onRewardedShowRequested()

    fun onBannerLoaded(adId: String)

    fun onInterstitialClicked(adId: String, screen: String)

    fun onInterstitialFailedToShow(adId: String, message: String)

    fun onRewardedFailedToLoad(adId: String, message: String)

    fun onBannerOpened(adId: String, screen: String)

    fun onInterstitialLoaded(adId: String)

    fun onRewardedFailedToShow(adId: String, message: String)

    fun onRewardedClicked(adId: String, screen: String)

    fun onInterstitialPaidEvent(adId: String, screen: String)

    fun onRewardedPaidEvent(adId: String, screen: String)

    fun onInterstitialFailedToLoad(adId: String, message: String)

    fun onRewardedNotReady(isLoading: Boolean)

    fun onInterstitialShowed(adId: String, screen: String)

    fun onBannerClicked(adId: String, screen: String)
}
