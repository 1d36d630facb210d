package adcore

/**
 * Ad events for analytics. AdBridge picks the logged event in each body.
 */
interface AdAnalyticsListener {
    fun releaseAd(adId: String)

    fun cancelAd(adId: String)

    fun reportAdError(adId: String, message: String)

    fun markAdShown(adId: String)

    fun clearAdCache()

    fun setAdLoading(isLoading: Boolean)

    fun refreshAds()

    fun requestAd(adId: String)

    fun trackAdScreen(adId: String, screen: String)

    fun logAdFailure(adId: String, message: String)

    fun recordAdImpression(adId: String, message: String)

    fun checkAdAvailability(adId: String, screen: String)

    fun loadAd(adId: String)

    fun notifyAdEvent(adId: String, message: String)

    fun showAdOnScreen(adId: String, screen: String)

    fun hideAdOnScreen(adId: String, screen: String)

    fun updateAdScreen(adId: String, screen: String)

    fun reportAdLoadFailure(adId: String, message: String)

    fun setAdsEnabled(isLoading: Boolean)

    fun handleAdReward(adId: String, screen: String)

    fun openAdScreen(adId: String, screen: String)
}
