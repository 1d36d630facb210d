/*
 * Creates two rewarded ads for the same ad unit id and gives both one shared RewardEventListener.
 */
package app.ads2

import android.app.Application

import app.ads.AdMobRewarded

import adcore.AdAnalyticsListener
import adcore.AdConfig
import adcore.RewardEventListener

import logging.DebugLog as AdLogger

class BackupAdManager(
    application: Application,
    adId: String,
    private val adConfig: AdConfig,
    private val analyticsListener: AdAnalyticsListener?
) {

    private val firstAd = AdMobRewarded(application, adId, analyticsListener)
    private val secondAd = AdMobRewarded(application, adId, analyticsListener)
    private var adListener: RewardEventListener? = null

    /**
     * This relay is shared by both ads. A reward from either one reaches adListener when it is set
     * and is dropped while it is null.
     */
    private val listener = object : RewardEventListener {
        override fun onRewardEvent() {
            adListener?.onRewardEvent()
        }
    }

    init {
        AdLogger.log(this, "constructor", "init")
        firstAd.setListener(listener)
        secondAd.setListener(listener)
    }

}
