package adcore

/**
 * Banner and interstitial events as AdMobBanner and AdMobInterstitial report them.
 */
interface AdEventListener {
    fun onAdLoaded()

    fun onAdFailedToLoad()

    fun onAdClosed()

    fun onAdShowed()
}
