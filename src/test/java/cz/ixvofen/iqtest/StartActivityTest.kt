/*
 * Checks start-up through StartActivity under Robolectric. A first launch with empty preferences
 * initialises ads, offers the language choice, then opens MainActivity. A launch with an app id
 * already stored applies the saved language and opens MainActivity with no dialog. launch() runs
 * the activity to resumed and then idles, so callbacks posted during start-up, such as the ad
 * service's onSuccess, have run before any assertion.
 */
package cz.ixvofen.iqtest

import app.ads.AdMobInitializer
import app.ads3.AdPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartActivityTest : AppTest() {

    private fun launch(): StartActivity =
        Robolectric.buildActivity(StartActivity::class.java).setup().get().also { idle() }

    /**
     * Requires exactly one started activity, and it must be MainActivity; a second queued start
     * fails the null check.
     */
    private fun assertMainStartedOnce() {
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)
        assertNull(nextStarted())
    }

    @Test
    fun firstLaunchInitialisesAdsAndStoresTheChosenLanguage() {
        // Starts from not initialised, so the isInitialized check below reflects this launch only.
        AdMobInitializer.setInitialized(false)
        val activity = launch()

        assertTrue(AdPreferences.getAppId(app).isNotEmpty())
        assertTrue(AdPreferences.getShowTutorial(app))
        assertTrue(adservice.AdManager.getAdService().isReady())
        assertTrue(AdMobInitializer.isInitialized())
        activity.pickLanguage(R.id.lang_fr)

        assertEquals("fr", AdPreferences.getLanguage(app))
        assertTrue(events().contains("event selected_language_first_launch {lang_code=fr}"))
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        assertMainStartedOnce()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skippingTheLanguageLogsSkippedOnceAndOpensMain() {
        launch().languageDialog()!!.dialog!!.cancel()
        idle()

        // Counts the skipped event, so a cancel that logged it twice would fail.
        assertEquals(1, events().count { it == "event selected_language_first_launch {lang_code=skipped}" })
        assertEquals("", AdPreferences.getLanguage(app))
        assertMainStartedOnce()
    }

    @Test
    fun laterLaunchAppliesTheSavedLanguageAndOpensMain() {
        // With an app id already stored the launch counts as a later one: the test expects it to
        // clear the tutorial flag set true here and to show no language dialog.
        AdPreferences.setAppId(app, "installed")
        AdPreferences.setShowTutorial(app, true)
        AdPreferences.setLanguage(app, "de")
        val activity = launch()

        assertFalse(AdPreferences.getShowTutorial(app))
        assertNull(activity.languageDialog())
        assertEquals("de", activity.resources.configuration.locales[0].language)
        assertMainStartedOnce()
    }
}
