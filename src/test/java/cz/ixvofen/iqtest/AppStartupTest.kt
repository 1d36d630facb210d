/*
 * Checks App's start-up under Robolectric: what onCreate puts into Koin and the ad source, the
 * analytics event from the ad-start check, and the delayed process exit after the integrity check
 * is refused. It also checks that start-up clears stored results for older recorded versions.
 * Finally it checks how AdsStartChecker ranks a blocking hosts file, an installed ad-blocking
 * package and a missing network.
 */
package cz.ixvofen.iqtest

import adcore.AdConfig
import ads.Store
import adstart.AdsStartChecker
import adstart.AdsStartCondition
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import app.ads3.AdPreferences
import core.AdSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

class AppStartupTest : AppTest() {

    @Test
    fun onCreateWiresAdsAndRefusedIntegrityCheckSchedulesTheExit() {
        assertTrue(KoinJavaComponent.get<AdConfig>(AdConfig::class.java) is AdsConfigProvider)
        assertEquals(Store.GOOGLE_PLAY, AdSource.source)
        assertTrue(AdSource.localFactory().isReady())
        // The base class starts App before each test, so the onCreate events are already logged;
        // cause ok means AdsStartChecker found nothing to block ads.
        assertTrue(events().contains("event ads_start_condition {ad_block_cause=ok}"))

        // With zero millis this advances no time and only runs main-looper tasks already due,
        // which lets the integrity check log its refusal and post the exit.
        idle()
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").any { it.msg.contains("ichk:") })
        // lastScheduledTaskTime is an uptime instant, so subtracting the current uptime gives how
        // long until the exit runs.
        val exitIn = shadowOf(Looper.getMainLooper()).lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        // A window rather than an exact value still accepts the 10 s exit even if a little uptime
        // has passed since it was posted.
        assertTrue(exitIn in 10_000 until 50_000)
    }

    @Test
    fun versionsBelow68LoseTheirStoredResults() {
        // Version 67 is the highest that still loses its results and 68 the lowest that keeps
        // them.
        for ((version, cleared) in listOf(67 to true, 68 to false)) {
            AdPreferences.setPrevAppVersion(app, version)
            AdPreferences.setLastIq(app, 120)
            AdPreferences.setLastAnswers(app, "1,2")
            AdPreferences.setUnfinishedAnswers(app, "3")
            // Koin has to be stopped before onCreate runs again, because App starts Koin and a
            // second start while one is running fails.
            stopKoin()
            app.onCreate()

            assertEquals(if (cleared) -1 else 120, AdPreferences.getLastIq(app))
            assertEquals(if (cleared) "" else "1,2", AdPreferences.getLastAnswers(app))
            // The two cleared keys read back differently: last answers become an empty string,
            // unfinished answers become "[]".
            assertEquals(if (cleared) "[]" else "3", AdPreferences.getUnfinishedAnswers(app))
            // Start-up then records the current version, the 85 the drawer shows, so the next
            // start clears nothing.
            assertEquals(85, AdPreferences.getPrevAppVersion(app))
        }
    }

    @Test
    fun adsStartCheckerFindsNetworkHostsAndAdBlockingApps() {
        val hosts = File.createTempFile("hosts", "").apply {
            writeText("127.0.0.1 localhost\n# 0.0.0.0 admob.com\n0.0.0.0 pagead2.googlesyndication.com\n")
            deleteOnExit()
        }
        // A path that does not exist counts as no hosts file, so that checker reports Ok.
        val noHosts = File(hosts.path + ".missing")
        assertEquals(AdsStartCondition.Ok, AdsStartChecker(noHosts).check(app))
        assertEquals(AdsStartCondition.Hosts("pagead2.googlesyndication.com"), AdsStartChecker(hosts).check(app))

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.adaway" })
        // Without a hosts file, the installed package alone gives App.
        assertEquals(AdsStartCondition.App("org.adaway"), AdsStartChecker(noHosts).check(app))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network, Network wins even though this hosts file gives Hosts and the
        // package is still installed, so the network check outranks both.
        assertEquals(AdsStartCondition.Network, AdsStartChecker(hosts).check(app))
    }
}
