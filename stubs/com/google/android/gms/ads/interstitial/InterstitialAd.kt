// Stand-in for the Google Mobile Ads SDK's interstitial ad (see ../Ads.kt): every load answers
// "no fill" on the main thread after LOAD_ANSWER_MS, unless a test asked for a fill (TestAds).
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LOAD_ANSWER_MS
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.TestAds
import com.google.android.gms.ads.noFill
import com.google.android.gms.ads.postToMain

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {

    fun show(activity: Activity) = present(null)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val filled = TestAds.fill()
            TestAds.requests += request
            postToMain(LOAD_ANSWER_MS) {
                if (filled) callback.onAdLoaded(InterstitialAd(adUnitId)) else callback.onAdFailedToLoad(noFill())
            }
        }
    }
}
