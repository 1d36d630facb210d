package adcore

/**
 * Rewarded ad events as AdMobRewarded reports them to RewardAdManager.
 */
interface RewardAdListener {
    fun onRewardedAdLoaded()

    fun onRewardedAdShown()

    fun onRewardedAdClosed()

    fun onRewardedAdImpression()

    fun onRewardedAdFailedToShow(errorCode: Int)

    fun onRewardedAdFailedToLoad(errorCode: Int)
}
