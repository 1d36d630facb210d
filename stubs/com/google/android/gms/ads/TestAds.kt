// Part of the Mobile Ads stand-in (see Ads.kt), for tests only: a test may have its next
// full-screen loads filled, then click, reward and close the ad that was shown, and read the
// requests of the loads. The app never sets it, so outside a test every load answers "no fill".
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

object TestAds {
    /**
     * How many of the next interstitial or rewarded loads are filled instead of "no fill".
     */
    var fills = 0

    /**
     * The request of every ad load, in order.
     */
    val requests = ArrayList<AdRequest>()

    /**
     * The full-screen ad shown last.
     */
    var shown: FullScreenAd? = null
        internal set

    internal fun fill(): Boolean = (fills > 0).also { if (it) fills-- }
}

/**
 * A filled full-screen ad. Showing it reports it shown, its impression and its paid value; the
 * user's click, reward and close come from the test.
 */
abstract class FullScreenAd(val adUnitId: String) {
    private var callback: FullScreenContentCallback? = null
    private var paidListener: OnPaidEventListener? = null
    private var rewardListener: OnUserEarnedRewardListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    protected fun present(listener: OnUserEarnedRewardListener?) {
        rewardListener = listener
        TestAds.shown = this
        postToMain {
            callback?.onAdShowedFullScreenContent()
            callback?.onAdImpression()
            paidListener?.onPaidEvent(AdValue(1000, "USD"))
        }
    }

    fun click() {
        callback?.onAdClicked()
    }

    fun earnReward() {
        rewardListener?.onUserEarnedReward(RewardItem(1, "reward"))
    }

    fun close() {
        callback?.onAdDismissedFullScreenContent()
    }
}
