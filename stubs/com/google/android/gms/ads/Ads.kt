// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
// have: only the members the app calls. Every ad load answers "no fill" (code 3) on the main
// thread, a network round trip (LOAD_ANSWER_MS) after the call; initialisation reports completion;
// the request configuration, mute state and volume are kept.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem

internal const val LOAD_ANSWER_MS = 200L

internal fun postToMain(delayMillis: Long = 0, task: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
}

internal fun noFill() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdValue(val valueMicros: Long, val currencyCode: String) {
    override fun toString() = "AdValue($valueMicros $currencyCode)"
}

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapter: Class<*>, bundle: Bundle): Builder {
            extras[adapter] = bundle
            return this
        }

        fun build() = AdRequest(extras)
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height is fixed at 50 in this stub, whereas the SDK derives an adaptive height from
         * the width and the screen.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)

        fun getPortraitAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}

class AdView(context: Context) : FrameLayout(context) {
    private var adUnitId = ""
    private var adSize: AdSize? = null
    private var adListener: AdListener? = null

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    fun getAdUnitId(): String = adUnitId

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {
        TestAds.requests += request
        postToMain(LOAD_ANSWER_MS) { adListener?.onAdFailedToLoad(noFill()) }
    }
}

class RequestConfiguration private constructor(
    val testDeviceIds: List<String>,
    val maxAdContentRating: String
) {
    fun toBuilder() = Builder().setTestDeviceIds(testDeviceIds).setMaxAdContentRating(maxAdContentRating)

    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        private var maxAdContentRating = ""

        fun setTestDeviceIds(ids: List<String>): Builder {
            testDeviceIds = ids
            return this
        }

        fun setMaxAdContentRating(rating: String): Builder {
            maxAdContentRating = rating
            return this
        }

        fun build() = RequestConfiguration(testDeviceIds, maxAdContentRating)
    }

    companion object {
        const val MAX_AD_CONTENT_RATING_T = "T"
    }
}

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()
    var appMuted = false
        private set
    var appVolume = 1f
        private set

    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        postToMain { listener.onInitializationComplete(InitializationStatus()) }
    }

    fun getRequestConfiguration(): RequestConfiguration = requestConfiguration

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    fun setAppMuted(muted: Boolean) {
        appMuted = muted
    }

    fun setAppVolume(volume: Float) {
        appVolume = volume
    }
}
