/*
 * Keeps two rewarded ads for the same ad unit id, so one can load while the other waits to be
 * shown. Both report to one shared listener. That listener picks currentAd, the ad showAd will
 * display, and starts new loads after a close or a failed load. It then relays each event to at
 * most one caller-supplied RewardAdListener. Callers start with loadAds and then call showAd.
 */
package app.ads2

import android.app.Activity
import android.app.Application

import app.ads.AdMobRewarded

import adcore.AdAnalyticsListener
import adcore.AdConfig
import adcore.RewardAdListener

import logging.DebugLog as AdLogger

class RewardAdManager(
    application: Application,
    adId: String,
    private val adConfig: AdConfig,
    private val analyticsListener: AdAnalyticsListener?
) {

    private val firstAd = AdMobRewarded(application, adId, analyticsListener)
    private val secondAd = AdMobRewarded(application, adId, analyticsListener)
    private var adListener: RewardAdListener? = null

    /**
     * This is null until a load, show or close callback picks an ad. After that it is only
     * replaced, never set back to null in this class.
     */
    private var currentAd: AdMobRewarded? = null

    private val listener = object : RewardAdListener {
        override fun onRewardedAdLoaded() {
            // A loaded ad becomes current while the current one can't be shown, firstAd first.
            if (currentAd?.isLoaded() != true) currentAd = if (firstAd.isLoaded()) firstAd else secondAd
            adListener?.onRewardedAdLoaded()
        }

        override fun onRewardedAdShown() {
            // This only fills an empty currentAd, preferring firstAd. An ad that was already
            // chosen is left unchanged.
            if (currentAd == null) {
                if (firstAd.isLoaded()) {
                    AdLogger.log("RewardAdListener","using init ", "1")
                    currentAd = firstAd
                } else if (secondAd.isLoaded()) {
                    AdLogger.log("RewardAdListener", "using init", "2")
                    currentAd = secondAd
                }
            }
            adListener?.onRewardedAdShown()
        }

        override fun onRewardedAdClosed() {
            AdLogger.log(this, "onRewardedAdClosed", "load next")
            // Picks a loaded ad, firstAd first, before any reload starts. If neither is loaded,
            // currentAd keeps its old value, and showAd returns false until onRewardedAdLoaded
            // replaces it.
            if (firstAd.isLoaded()) {
                AdLogger.log("RewardAdListener", "using", "1")
                currentAd = firstAd
            } else if (secondAd.isLoaded()) {
                AdLogger.log("RewardAdListener", "using",  "2")
                currentAd = secondAd
            }

            // Requests every ad that is not loaded. Unlike loadAds and the failure path, this
            // check does not look at isLoading.
            if (firstAd.isLoaded().not()) {
                firstAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
                AdLogger.log("RewardAdListener", "loading", "1")
            }
            if (secondAd.isLoaded().not()) {
                secondAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
                AdLogger.log("RewardAdListener", "loading", "2")
            }

            adListener?.onRewardedAdClosed()
        }

        override fun onRewardedAdImpression() {
            adListener?.onRewardedAdImpression()
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
            adListener?.onRewardedAdFailedToShow(errorCode)
        }

        override fun onRewardedAdFailedToLoad(errorCode: Int) {
            // A failed load re-requests each ad that is neither loaded nor loading, before the
            // caller is told of the error.
            if (firstAd.isLoaded().not() && firstAd.isLoading().not()) {
                firstAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
                AdLogger.log("RewardAdListener", "loading", "1")
            }
            if (secondAd.isLoaded().not() && secondAd.isLoading().not()) {
                secondAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
                AdLogger.log("RewardAdListener", "loading", "2")
            }

            adListener?.onRewardedAdFailedToLoad(errorCode)
        }
    }

    init {
        AdLogger.log(this, "constructor", "init")
        firstAd.setListener(listener)
        secondAd.setListener(listener)
    }

    fun loadAds() {
        // Each slot is requested only if it is neither loaded nor loading, so repeated calls start
        // no duplicate loads. For example, with firstAd loaded and secondAd idle, only secondAd is
        // requested.
        if(firstAd.isLoaded() || firstAd.isLoading()) {
            // ignore
        } else {
            AdLogger.log(this, "init", "load init ad1")
            firstAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
        }
        if(secondAd.isLoaded() || secondAd.isLoading()) {
            // ignore
        } else {
            AdLogger.log(this, "init", "load init ad2")
            secondAd.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
        }
    }

    fun removeAdListener(adListener: RewardAdListener) {
        AdLogger.log(this, "releaseAdListener", adListener.toString())
        // The listener is cleared only when it equals the current one, so an outdated owner can't
        // detach a newer listener.
        if (adListener == this.adListener) {
            AdLogger.log(this, "releaseAdListener", "released")
            this.adListener = null
        }
    }

    fun setAdListener(adListener: RewardAdListener) {
        AdLogger.log(this, "setAdListener", adListener.toString())
        this.adListener = adListener
    }

    fun showAd(activity: Activity): Boolean {
        AdLogger.log(this, "show", "")
        // currentAd is set only from the listener callbacks. While it is null (nothing loaded yet)
        // this returns false and reports loading as false.
        if (currentAd?.isLoaded() == true) {
            AdLogger.log(this, "show", "loaded")
            currentAd?.show(activity)
            return true
        } else {
            // Only currentAd's loading state is reported; the other ad's state is not included.
            analyticsListener?.onRewardedNotReady(currentAd?.isLoading() ?: false)
        }
        return false
    }
}
