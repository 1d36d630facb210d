// Stand-in for the Google Mobile Ads SDK's rewarded ad (see ../Ads.kt): every load answers
// "no fill" on the main thread after LOAD_ANSWER_MS, so no ad is ever handed out.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LOAD_ANSWER_MS
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.noFill
import com.google.android.gms.ads.postToMain

class RewardItem(val amount: Int, val type: String)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class RewardedAd {
    abstract val adUnitId: String

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    abstract fun setFullScreenContentCallback(callback: FullScreenContentCallback?)

    abstract fun show(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            postToMain(LOAD_ANSWER_MS) { callback.onAdFailedToLoad(noFill()) }
        }
    }
}
