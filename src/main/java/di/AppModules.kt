/*
 * Declares the Koin module that wires the ad stack: the app's AdConfig, AdBridge as analytics
 * listener, AdEventForwarder for local banner events, the interstitial and rewarded managers, and
 * the initializer. Each single is built once, on first request, and each get() fills its
 * constructor argument from the container by type.
 */
package di

import adcore.AdAnalyticsListener
import adcore.AdConfig
import adlocal.AdLocalSettings
import app.ads2.AdManager
import app.ads2.RewardAdManager
import app.ads3.AdBridge
import app.ads3.AdEventForwarder
import app.ads3.AdInitializer
import cz.ixvofen.iqtest.AdsConfigProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Everything the app injects or gets from Koin, one instance each.
 */
fun appModules() = module {
    single<AdConfig> { AdsConfigProvider() }
    single<AdAnalyticsListener> { AdBridge(androidApplication()) }
    single<AdLocalSettings> { AdEventForwarder(androidApplication()) }
    single { AdManager(androidApplication(), "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", get(), get(), 60) }
    single { RewardAdManager(androidApplication(), "YOUR_ADMOB_REWARDED_UNIT_ID", get(), get()) }
    single { AdInitializer(androidApplication(), get(), get(), get()) }
}
