/*
 * Starts the mobile ads SDK and keeps the interstitial and rewarded preloaders stocked. initialize
 * checks the config, starts the SDK once and registers a default-network callback, then asks both
 * preloaders to load. The callback repeats those two loads each time a network becomes available.
 */
package app.ads3

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import adcore.AdConfig
import app.ads.AdMobInitializer
import app.ads2.AdManager
import app.ads2.RewardAdManager
import logging.DebugLog

class AdInitializer(
        private val application: Application,
        private val adConfig: AdConfig,
        private val interstitialAdPreloader: AdManager,
        private val rewardedAdPreloader: RewardAdManager,
) {
    private val connectivityManager by lazy {
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    // Reloads the preloaded ads on the main thread whenever a network becomes available.
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            DebugLog.log("AdInitializer", "onAvailable", "connected")
            // NetworkCallback methods are not called on the main thread, so the reload is posted
            // to the main looper; this@AdInitializer is needed because plain this is the callback
            // object.
            Handler(Looper.getMainLooper()).post {
                reloadAds(this@AdInitializer)
            }
        }

        override fun onLost(network: Network) {
            DebugLog.log("AdInitializer", "onLost", "lost")
        }

        private fun reloadAds(initializer: AdInitializer) {
            initializer.interstitialAdPreloader.loadAd()
            initializer.rewardedAdPreloader.loadAds()
        }
    }

    fun initialize() {
        // SDK start and callback registration sit behind the SDK's initialized flag, so a repeat
        // call such as reInit registers no second callback, while the two loads below still run on
        // every call that finds the SDK ready.
        if (adConfig.isSdkReady()) {
            if (!AdMobInitializer.isInitialized()) {
                AdMobInitializer.initialize(application, adConfig.getInitSettings())
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            }

            interstitialAdPreloader.loadAd()
            rewardedAdPreloader.loadAds()
        }
    }
}
