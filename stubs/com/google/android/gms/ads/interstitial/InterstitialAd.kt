// Stand-in for the Google Mobile Ads SDK's interstitial ad (see ../Ads.kt): every load answers
// "no fill" on the main thread after LOAD_ANSWER_MS, so no ad is ever handed out.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LOAD_ANSWER_MS
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.noFill
import com.google.android.gms.ads.postToMain

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class InterstitialAd {
    abstract val adUnitId: String

    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)

    abstract fun setFullScreenContentCallback(callback: FullScreenContentCallback?)

    abstract fun show(activity: Activity)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            postToMain(LOAD_ANSWER_MS) { callback.onAdFailedToLoad(noFill()) }
        }
    }
}
