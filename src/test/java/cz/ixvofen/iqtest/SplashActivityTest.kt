/*
 * Runs SplashActivity on a first start without consent, and on a start with stored consent and an
 * app id. It checks the locale, the first-run flag and the timed hand-off to ConsentActivity or
 * MainActivity.
 */
package cz.ixvofen.iqtest

import android.app.Activity
import android.content.Context
import android.view.View
import app.ads3.AdPreferences
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTest() {

    /**
     * Reads the flag straight from the preferences file, and a missing flag counts as false.
     */
    private fun firstRun() =
        app.getSharedPreferences("appPreferences", Context.MODE_PRIVATE).getBoolean("firstRun", false)

    @Test
    fun withoutConsentTheConsentScreenOpensAndItsChoiceLeadsToMain() {
        AdPreferences.setLanguage(app, "it")
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("it", activity.resources.configuration.locales[0].language)
        // A first start creates an app id and sets the first-run flag.
        assertTrue(AdPreferences.getAppId(app).isNotEmpty())
        assertTrue(firstRun())

        // 1600 ms is enough for the splash to open the consent screen, and it opens that screen
        // for a result.
        idle(1600)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConsentActivity::class.java.name, consent.intent.component?.className)

        val consentScreen = Robolectric.buildActivity(ConsentActivity::class.java, consent.intent).setup().get()
        consentScreen.findViewById<View>(R.id.nonPersonalizedBtn).performClick()
        // Robolectric does not pass results between activities it builds separately, so the
        // consent screen's result is handed back by hand.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        // After the result, a further 2000 ms lets the splash move on to MainActivity.
        idle(2000)

        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storedConsentGoesStraightToMain() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED)
        AdPreferences.setAppId(app, "installed")
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A stored app id means this is no first run.
        assertFalse(firstRun())

        // 3100 ms is enough for the splash to go straight to MainActivity when consent is already
        // stored.
        idle(3100)

        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)
        assertTrue(activity.isFinishing)
    }
}
