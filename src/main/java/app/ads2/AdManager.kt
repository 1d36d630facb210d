/*
 * Wraps one AdMobInterstitial and relays its events to at most one caller-supplied
 * AdEventListener. It starts loading the next ad whenever the current one closes. Callers begin
 * with loadAd and then call showAd, which shows the ad only when the interval has passed and the
 * ad is loaded.
 */
package app.ads2

import android.app.Activity
import android.app.Application

import app.ads.AdMobInterstitial

import adcore.AdAnalyticsListener
import adcore.AdConfig
import adcore.AdEventListener

import logging.DebugLog as AdLogger

class AdManager(
    application: Application,
    adId: String,
    private val adConfig: AdConfig,
    private val analyticsListener: AdAnalyticsListener?,
    private val minIntervalSec: Long
) {

    private val ad = AdMobInterstitial(application, adId, analyticsListener)
    private var adListener: AdEventListener? = null
    /**
     * Epoch milliseconds of the last showAd call that passed the interval check. Starting at 0
     * lets the first call pass.
     */
    private var lastShownTime = 0L

    init {
        AdLogger.log(this, "constructor", "init")
        ad.setListener(object : AdEventListener {
            // The next ad is requested before the caller hears of the close, so a new load is
            // already under way when onAdClosed arrives.
            override fun onAdClosed() {
                AdLogger.log(this, "constructor", "load next")
                ad.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
                adListener?.onAdClosed()
            }

            override fun onAdShowed() {
                adListener?.onAdShowed()
            }

            override fun onAdLoaded() {
                adListener?.onAdLoaded()
            }

            override fun onAdFailedToLoad() {
                adListener?.onAdFailedToLoad()
            }
        })
    }

    fun loadAd() {
        if(ad.isLoaded || ad.loading) {
            // ignore
        } else {
            AdLogger.log(this, "init", "load init")
            ad.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
        }
    }

    fun removeAdListener(adListener: AdEventListener) {
        AdLogger.log(this, "releaseAdListener", adListener.toString())
        // The listener is cleared only when it equals the current one, so releasing a listener
        // that was already replaced leaves the newer one in place.
        if (adListener == this.adListener) {
            AdLogger.log(this, "releaseAdListener", "released")
            this.adListener = null
        }
    }

    fun setAdListener(adListener: AdEventListener) {
        AdLogger.log(this, "setAdListener", adListener.toString())
        this.adListener = adListener
    }

    fun showAd(activity: Activity, overrideIntervalBetweenAdImpressionsInSec: Long = 0): Boolean {
        val now = System.currentTimeMillis()
        // Seconds become milliseconds, and a zero or negative override falls back to
        // minIntervalSec. With minIntervalSec 30 the interval is 30000.
        val interval = 1000 * if (overrideIntervalBetweenAdImpressionsInSec <= 0) {
            minIntervalSec
        } else {
            overrideIntervalBetweenAdImpressionsInSec
        }

        if (now - lastShownTime > interval) {
            // The timestamp is set before the loaded check, so a call that finds no loaded ad
            // still starts a new interval. With 30000 ms, a call 10000 ms later is skipped and
            // logs 20000 remaining.
            lastShownTime = now
            AdLogger.log(this, "show", "")

            if (ad.isLoaded) {
                ad.show(activity)
                return true
            } else {
                analyticsListener?.onInterstitialNotReady(ad.loading)
            }
        } else {
            AdLogger.log(this, "show", "skip impression (interval:${interval}, remaining time:${interval-(now - lastShownTime)})")
        }
        return false
    }
}
