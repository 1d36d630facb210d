/*
 * Drives ConsentActivity through its ad-free, non-personalised and personalised buttons and the
 * back key. It checks what each choice leaves in AdPreferences, in the consent library's stored
 * status and in the analytics log.
 */
package cz.ixvofen.iqtest

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads3.AdPreferences
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ConsentActivityTest : AppTest() {

    private fun launch(): ConsentActivity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()

    /**
     * Passes no publisher ids and keeps whatever status the library reports. The listener runs on
     * the main looper, so idle() must come before reading, and the !! fails the test if only the
     * failure callback ran.
     */
    private fun storedStatus(): ConsentStatus {
        var status: ConsentStatus? = null
        ConsentInformation.getInstance(app).requestConsentInfoUpdate(arrayOf(), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                status = consentStatus
            }

            override fun onFailedToUpdateConsentInfo(reason: String) {}
        })
        idle()
        return status!!
    }

    /**
     * Collects the text of every TextView under this view depth first, so the hint is found
     * anywhere in the window's view tree.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun textShowsAndAdFreeClosesWithoutStoring() {
        val activity = launch()
        assertTrue(activity.findViewById<TextView>(R.id.consentText).text.startsWith("Your data, your choice"))

        // Ad-free closes the screen without a choice, so consent stays needed and the stored
        // status stays UNKNOWN.
        activity.findViewById<View>(R.id.adFreeBtn).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(AdPreferences.isConsentNeeded(app))
        assertEquals(ConsentStatus.UNKNOWN, storedStatus())
    }

    @Test
    fun adChoicesAreStoredForTheAdConfig() {
        // Each pass launches a new activity over the same preferences, so the personalised choice
        // is made after, and overwrites, the non-personalised one.
        for ((button, personalized) in listOf(R.id.nonPersonalizedBtn to false, R.id.personalizedBtn to true)) {
            val activity = launch()
            activity.findViewById<View>(button).performClick()

            assertTrue(activity.isFinishing)
            assertFalse(AdPreferences.isConsentNeeded(app))
            // A newly built AdsConfigProvider reads the stored choice, which shows the choice
            // reaches the ad config and not just this activity.
            assertEquals(personalized, AdsConfigProvider().isPersonalizedAds())
            assertEquals(if (personalized) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED, storedStatus())
            val choice = if (personalized) "consent_personalized" else "consent_non_personalized"
            assertTrue(events().contains("event user_click {item_name=$choice}"))
        }
    }

    @Test
    fun backOnlyShowsAHint() {
        val activity = launch()
        // Calling the deprecated method directly reaches the activity's own back handling.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        idle()

        // Back keeps the screen open until one of the options is chosen.
        assertFalse(activity.isFinishing)
        assertTrue(activity.window.decorView.texts().contains(activity.getString(R.string.select_consent_option)))
    }
}
