/*
 * Starts AdMob SDK initialization and merges test devices and an optional content rating cap into
 * the current request configuration. It then applies the app's mute and volume settings. The
 * initialized flag turns true only when the SDK's completion callback runs, and any later
 * initialize call returns after a warning.
 */
package app.ads

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import adcore.InitSettings
import logging.DebugLog as AdLogger

object AdMobInitializer {
    private var initialized = false

    private fun onInitializationComplete(status: InitializationStatus) {
        setInitialized(true)
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun initialize(context: Context, initSettings: InitSettings) {
        if (isInitialized()) {
            AdLogger.warn("AdMobAds", "initialize", "multiple initialization")
            return
        } else {
            AdLogger.log("AdMobAds", "initialize", "")
        }

        // Initialize the AdMob SDK
        MobileAds.initialize(context) { status -> onInitializationComplete(status) }

        // Start from the current request configuration
        val requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()

        // Set testDeviceIds
        val testDevices = initSettings.testDeviceIds
        // A null or empty test device list leaves the existing list in place.
        if (!testDevices.isNullOrEmpty()) {
            requestConfiguration.setTestDeviceIds(testDevices)
        }

        // Restrict content rating
        if (initSettings.restrictContentRating) {
            // Caps ad content at the SDK's T rating.
            val maxAdContentRating = RequestConfiguration.MAX_AD_CONTENT_RATING_T
            requestConfiguration.setMaxAdContentRating(maxAdContentRating)
            AdLogger.log("AdMobAds", "content rating", maxAdContentRating)
        }

        MobileAds.setRequestConfiguration(requestConfiguration.build())

        // Let Google mobile ads know that the app is now muted or unmuted
        MobileAds.setAppMuted(initSettings.appMuted)

        // Set the App Volume.
        MobileAds.setAppVolume(initSettings.appVolume)
    }

    fun setInitialized(value: Boolean) {
        initialized = value
    }
}
