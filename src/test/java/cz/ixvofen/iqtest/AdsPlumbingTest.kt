/*
 * Robolectric tests of the ad plumbing, run against the Koin singletons and the test ad SDK. Load
 * attempts are counted from the wrappers' Logcat lines, analytics from events(), and listener
 * callbacks from the Calls recorder. TestAds.fills is set before loads that should succeed, and
 * TestAds.shown drives the shown ad's close or reward.
 */
package cz.ixvofen.iqtest

import adcore.AdConfig
import adcore.AdEventListener
import adcore.InitSettings
import adcore.RewardAdListener
import adcore.RewardEventListener
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import app.ads.AdMobInitializer
import app.ads.AdMobRewarded
import app.ads2.AdManager
import app.ads2.BackupAdManager
import app.ads2.RewardAdManager
import app.ads3.AdInitializer
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork

class AdsPlumbingTest : AppTest() {

    /**
     * Built lazily, so only tests that show an ad create the activity; setup() takes it to the
     * resumed state.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private inline fun <reified T> koin(): T = KoinJavaComponent.get(T::class.java)

    /**
     * Load requests the ad wrapper logged under its tag ("AdInterstitial" or "AdRewarded").
     */
    private fun loads(tag: String) = ShadowLog.getLogsForTag(tag).count { it.msg.startsWith("loadAd: YOUR_") }

    /**
     * Reads a private field by reflection, here BackupAdManager's secondAd.
     */
    private fun <T> Any.field(name: String): T {
        @Suppress("UNCHECKED_CAST")
        return javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
    }

    /**
     * Records interstitial and rewarded callbacks in order as short words; a failed rewarded load
     * adds its code, as in failed3.
     */
    private class Calls : AdEventListener, RewardAdListener {
        val calls = ArrayList<String>()
        override fun onAdLoaded() { calls += "loaded" }
        override fun onAdFailedToLoad() { calls += "failed" }
        override fun onAdClosed() { calls += "closed" }
        override fun onAdShowed() { calls += "showed" }
        override fun onRewardedAdLoaded() { calls += "loaded" }
        override fun onRewardedAdShown() { calls += "shown" }
        override fun onRewardedAdClosed() { calls += "closed" }
        override fun onRewardedAdImpression() { calls += "impression" }
        override fun onRewardedAdFailedToShow(errorCode: Int) { calls += "failedToShow" }
        override fun onRewardedAdFailedToLoad(errorCode: Int) { calls += "failed$errorCode" }
    }

    @Before
    fun adsAllowed() {
        adservice.AdManager.getAdService().init({}, {})
    }

    @Test
    fun interstitialLoadsOnceShowsWhenLoadedAndRequestsTheNextOnClose() {
        val manager = koin<AdManager>()
        val listener = Calls()
        manager.setAdListener(listener)
        TestAds.fills = 1
        manager.loadAd()
        manager.loadAd()
        idle(300)
        manager.loadAd()
        assertEquals(1, loads("AdInterstitial"))
        assertEquals(listOf("1"), npaFlags())

        assertTrue(manager.showAd(activity))
        idle()
        assertTrue(events().contains("event ad_interstitial_show {}"))
        TestAds.shown!!.close()

        assertEquals(2, loads("AdInterstitial"))
        assertEquals(listOf("showed", "closed"), listener.calls)
    }

    @Test
    fun showAdKeepsTheMinimumIntervalUnlessOverridden() {
        val manager = koin<AdManager>()
        assertFalse(manager.showAd(activity))
        assertTrue(events().contains("event ad_interstitial_show_not_loaded {}"))

        manager.loadAd()
        assertFalse(manager.showAd(activity))
        assertFalse(manager.showAd(activity, -5))
        assertEquals(1, events().count { it.startsWith("event ad_interstitial_show_") })

        Thread.sleep(1100)
        assertFalse(manager.showAd(activity, 1))
        assertTrue(events().contains("event ad_interstitial_show_when_loading {}"))
    }

    @Test
    fun onlyTheCurrentListenerCanBeRemoved() {
        val manager = koin<AdManager>()
        val stale = Calls()
        val current = Calls()
        TestAds.fills = 1
        manager.loadAd()
        idle(300)
        manager.setAdListener(stale)
        manager.setAdListener(current)
        manager.removeAdListener(stale)
        manager.showAd(activity)
        idle()
        manager.removeAdListener(current)
        TestAds.shown!!.close()

        assertEquals(listOf("showed"), current.calls)
        assertTrue(stale.calls.isEmpty())
    }

    @Test
    fun rewardSlotsShowTheLoadedAdAndRefillAfterClose() {
        val manager = koin<RewardAdManager>()
        val listener = Calls()
        manager.setAdListener(listener)
        assertFalse(manager.showAd(activity))
        assertTrue(events().contains("event ad_rewarded_show_not_loaded {}"))
        TestAds.fills = 2
        manager.loadAds()
        idle(300)
        assertEquals(2, loads("AdRewarded"))
        assertEquals(listOf("1", "1"), npaFlags())

        assertTrue(manager.showAd(activity))
        idle()
        TestAds.shown!!.close()
        assertEquals(3, loads("AdRewarded"))

        assertTrue(manager.showAd(activity))
        idle()
        assertEquals(listOf("loaded", "loaded", "shown", "impression", "closed", "shown", "impression"), listener.calls)
    }

    @Test
    fun failedRewardLoadsRetryOnlyTheSlotsThatAreIdle() {
        val manager = koin<RewardAdManager>()
        val listener = Calls()
        manager.setAdListener(listener)
        manager.loadAds()
        idle(300)

        assertEquals(4, loads("AdRewarded"))
        assertEquals(listOf("failed3", "failed3"), listener.calls)
    }

    @Test
    fun backupManagerForwardsARewardToItsListener() {
        val backup = BackupAdManager(app, "YOUR_BACKUP_UNIT_ID", koin(), koin())
        var rewards = 0
        BackupAdManager::class.java.getDeclaredField("adListener").apply { isAccessible = true }
            .set(backup, object : RewardEventListener {
                override fun onRewardEvent() {
                    rewards++
                }
            })
        val ad = backup.field<AdMobRewarded>("secondAd")
        TestAds.fills = 1
        ad.loadAd(true, false)
        idle(300)
        ad.show(activity)
        idle()
        TestAds.shown!!.earnReward()

        assertEquals(1, rewards)
    }

    @Test
    fun initializerStartsTheSdkOnceAndLoadsOnEachCallAndNetwork() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Clears the SDK's started flag, so a start from an earlier test cannot satisfy the
        // checks.
        AdMobInitializer.setInitialized(false)
        // Delegates everything to the real config except isSdkReady, which is false; initialize
        // then neither starts the SDK nor loads.
        val disabled = object : AdConfig by koin<AdConfig>() {
            override fun isSdkReady() = false
        }
        AdInitializer(app, disabled, koin(), koin()).initialize()
        idle()
        assertFalse(AdMobInitializer.isInitialized())
        assertEquals(0, loads("AdInterstitial"))

        val initializer = koin<AdInitializer>()
        initializer.initialize()
        idle(300)
        assertTrue(AdMobInitializer.isInitialized())
        // The started SDK carries nine test device ids, muted audio at volume 0.1 and one
        // interstitial load.
        assertEquals(9, MobileAds.getRequestConfiguration().testDeviceIds.size)
        assertTrue(MobileAds.appMuted)
        assertEquals(0.1f, MobileAds.appVolume)
        assertEquals(1, loads("AdInterstitial"))

        // A second initialize loads again at once, with one network callback registered; that
        // callback's onAvailable loads a third time.
        initializer.initialize()
        assertEquals(1, connectivity.networkCallbacks.size)
        assertEquals(2, loads("AdInterstitial"))
        idle(300)
        connectivity.networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(1))
        idle()
        assertEquals(3, loads("AdInterstitial"))
    }

    @Test
    fun sdkStartRestrictsContentRatingOnlyWhenAsked() {
        // false should leave the rating empty and true should set it to T. The rating and the
        // started flag are cleared on each pass, so initialize applies its settings again.
        for ((restrict, rating) in listOf(false to "", true to "T")) {
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating("").build())
            AdMobInitializer.setInitialized(false)
            AdMobInitializer.initialize(app, InitSettings(null, restrict, false, 1f))
            assertEquals(rating, MobileAds.getRequestConfiguration().maxAdContentRating)
        }
    }
}
