// Stand-in for the Google Mobile Ads SDK's rewarded ad (see ../Ads.kt): every load answers
// "no fill" on the main thread after LOAD_ANSWER_MS, unless a test asked for a fill (TestAds).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LOAD_ANSWER_MS
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.TestAds
import com.google.android.gms.ads.noFill
import com.google.android.gms.ads.postToMain

class RewardItem(val amount: Int, val type: String)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) = present(listener)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val filled = TestAds.fill()
            TestAds.requests += request
            postToMain(LOAD_ANSWER_MS) {
                if (filled) callback.onAdLoaded(RewardedAd(adUnitId)) else callback.onAdFailedToLoad(noFill())
            }
        }
    }
}
