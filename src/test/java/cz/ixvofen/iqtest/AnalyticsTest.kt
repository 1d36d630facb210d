/*
 * Checks the exact event lines written by AdBridge, AdEventForwarder and FirebaseEventLogger, read
 * back through events() as "event name {params}". In the expected strings, parameters are sorted
 * by key.
 */
package cz.ixvofen.iqtest

import adcore.AdAnalyticsListener
import adlocal.AdLocalSettings
import analytics.FirebaseEventLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent

class AnalyticsTest : AppTest() {

    @Test
    fun adBridgeLogsTheEventEachCallbackPicks() {
        val bridge = KoinJavaComponent.get<AdAnalyticsListener>(AdAnalyticsListener::class.java)
        // Pairs each expected line with one callback, in the interface's order. The screen
        // argument is logged as activity. NotReady gives show_when_loading while loading and
        // show_not_loaded otherwise.
        val expected = listOf<Pair<String, AdAnalyticsListener.() -> Unit>>(
            "ad_rewarded_load_ok {ad_id=u}" to { onRewardedLoaded("u") },
            "ad_banner_closed {ad_id=u}" to { onBannerClosed("u") },
            "ad_banner_load_fail {ad_id=u, message=m}" to { onBannerFailedToLoad("u", "m") },
            "ad_rewarded_open {ad_id=u}" to { onRewardedShowed("u") },
            "ad_interstitial_show {}" to { onInterstitialShowRequested() },
            "ad_interstitial_show_when_loading {}" to { onInterstitialNotReady(true) },
            "ad_rewarded_show {}" to { onRewardedShowRequested() },
            "ad_banner_load_ok {ad_id=u}" to { onBannerLoaded("u") },
            "ad_interstitial_click {activity=s, ad_id=u}" to { onInterstitialClicked("u", "s") },
            "ad_interstitial_open_fail {ad_id=u, message=m}" to { onInterstitialFailedToShow("u", "m") },
            "ad_rewarded_load_fail {ad_id=u, message=m}" to { onRewardedFailedToLoad("u", "m") },
            "ad_banner_open {activity=s, ad_id=u}" to { onBannerOpened("u", "s") },
            "ad_interstitial_load_ok {ad_id=u}" to { onInterstitialLoaded("u") },
            "ad_rewarded_open_fail {ad_id=u, message=m}" to { onRewardedFailedToShow("u", "m") },
            "ad_rewarded_click {activity=s, ad_id=u}" to { onRewardedClicked("u", "s") },
            "ad_interstitial_paid {activity=s, ad_id=u}" to { onInterstitialPaidEvent("u", "s") },
            "ad_rewarded_paid {activity=s, ad_id=u}" to { onRewardedPaidEvent("u", "s") },
            "ad_interstitial_load_fail {ad_id=u, message=m}" to { onInterstitialFailedToLoad("u", "m") },
            "ad_rewarded_show_not_loaded {}" to { onRewardedNotReady(false) },
            "ad_interstitial_open {activity=s, ad_id=u}" to { onInterstitialShowed("u", "s") },
            "ad_banner_clicked {activity=s, ad_id=u}" to { onBannerClicked("u", "s") },
        )
        // Only the last line is compared, so each callback must leave its own event last.
        for ((event, call) in expected) {
            bridge.call()
            assertEquals("event $event", events().last())
        }
    }

    @Test
    fun adEventForwarderLogsLocalEventsWithJoinedIds() {
        val forwarder = KoinJavaComponent.get<AdLocalSettings>(AdLocalSettings::class.java)
        forwarder.onAdShown("top", "42")
        forwarder.onAdClicked("top", "42")
        forwarder.onAdManaged("top", "42")

        assertEquals(listOf("adlocal_show", "adlocal_click", "adlocal_manage").map { "event $it {ad_id=top-42}" },
            events().takeLast(3))
    }

    @Test
    fun loggerCutsMessagesLeavesBlankOnesOutAndLogsScoresTwice() {
        val logger = FirebaseEventLogger(app)
        logger.logAdInterstitialLoadFail("u", "x".repeat(250))
        assertEquals("event ad_interstitial_load_fail {ad_id=u, message=${"x".repeat(100)}}", events().last())
        logger.logAdsBlocked("app", "  ")
        assertEquals("event ads_blocked {ad_block_cause=app}", events().last())
        logger.logAdsStartCondition("hosts", "admob.com")
        assertEquals("event ads_start_condition {ad_block_cause=hosts, message=admob.com}", events().last())

        // A score logs two events: test_score2, keyed by age-score and language-age-score, and
        // test_just_score2 with the score alone.
        logger.logTestScore(3, "110", "en")
        assertEquals(listOf("event test_score2 {age_score=3-110, lang_age_score=en-3-110}", "event test_just_score2 {score=110}"),
            events().takeLast(2))
        val before = events().size
        // A null age throws NullPointerException before anything is logged, so the event count
        // stays the same.
        assertTrue(runCatching { logger.logTestCorrectAnswers(null, 7, "en") }.exceptionOrNull() is NullPointerException)
        assertEquals(before, events().size)
    }
}
