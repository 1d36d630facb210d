/*
 * Exercises MainActivity's pages (home, instructions, age selection), its buttons, drawer, options
 * menu and language dialog, and the tutorial and interstitial around them. Each launch sets the
 * tutorial flag first, because the activity decides on the tutorial while it is set up. Most
 * checks read the next started intent through the app's shadow, which removes it from the queue,
 * so each later read sees only later starts.
 */
package cz.ixvofen.iqtest

import adconfig.ConsentRegistry
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import answers.AgeRange
import app.ads3.AdPreferences
import com.google.android.gms.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class MainActivityTest : AppTest() {

    private fun launch(showTutorial: Boolean = false): MainActivity {
        AdPreferences.setShowTutorial(app, showTutorial)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /**
     * Fails with a null-pointer error if nothing was started, and with a mismatch if another class
     * was started.
     */
    private fun assertStarted(type: Class<*>): Intent =
        nextStarted()!!.also { assertEquals(type.name, it.component?.className) }

    @Test
    fun homePageShowsOnLaunch() {
        val activity = launch()

        assertEquals(View.VISIBLE, activity.visibility(R.id.mainPage))
        assertEquals(View.GONE, activity.visibility(R.id.instructionPage))
        // Without a saved age the default range 20 - 24 is shown.
        assertEquals("20 - 24", activity.findViewById<TextView>(R.id.ageTxt).text.toString())
    }

    @Test
    fun startButtonLeadsThroughInstructionsAndAgeToNewTest() {
        val activity = launch()

        activity.click(R.id.startBtn)
        assertEquals(View.VISIBLE, activity.visibility(R.id.instructionPage))
        assertEquals(View.GONE, activity.visibility(R.id.mainPage))
        activity.click(R.id.continueBtn)
        assertEquals(View.VISIBLE, activity.visibility(R.id.ageSelectionPage))
        activity.click(R.id.continueTestBtn)

        // A new test gets EXTRA_NEW_TEST true, and the home screen finishes behind it.
        assertTrue(assertStarted(TestActivity::class.java).getBooleanExtra(TestActivity.EXTRA_NEW_TEST, false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unfinishedTestIsResumedOrDiscarded() {
        // A stored unfinished sheet makes the start button ask first instead of moving to the
        // instructions.
        AdPreferences.setUnfinishedAnswers(app, "1,2,-1")
        val resuming = launch()
        resuming.click(R.id.startBtn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The default passed here is true, so the assertion only holds if the resumed test is sent
        // the flag explicitly as false.
        assertFalse(assertStarted(TestActivity::class.java).getBooleanExtra(TestActivity.EXTRA_NEW_TEST, true))

        val discarding = launch()
        discarding.click(R.id.startBtn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Discarding resets the unfinished answers to "[]", the same cleared form start-up uses,
        // and shows the instructions without starting anything.
        assertEquals("[]", AdPreferences.getUnfinishedAnswers(app))
        assertEquals(View.VISIBLE, discarding.visibility(R.id.instructionPage))
        assertNull(nextStarted())
    }

    @Test
    fun ageButtonsMoveThroughRangesAndStopAtBothEnds() {
        val activity = launch()
        val label = activity.findViewById<TextView>(R.id.ageTxt)
        assertEquals(AgeRange.AGE20TO24, AdPreferences.getAge(app))

        // Twenty clicks are more than there are ranges, so the label stops at the top one. Each
        // change is also saved as the unfinished test's age.
        repeat(20) { activity.click(R.id.ageUpBtn) }
        assertEquals("65+", label.text.toString())
        assertEquals(AgeRange.AGE65, AdPreferences.getAge(app))
        assertEquals(AgeRange.AGE65, AdPreferences.getUnfinishedTestAge(app))

        repeat(20) { activity.click(R.id.ageDownBtn) }
        assertEquals("8", label.text.toString())
        assertEquals(AgeRange.AGE8, AdPreferences.getAge(app))
    }

    @Test
    fun lastResultOpensResultWithoutInterstitialAndMbtiOpensItsStoreLink() {
        AdPreferences.setLastIq(app, 118)
        AdPreferences.setLastAge(app, AgeRange.AGE30TO34)
        AdPreferences.setLastAnswers(app, "1,5,2")
        val activity = launch()
        // With a stored result, the about-test button is hidden and the MBTI button is shown.
        assertEquals(View.GONE, activity.visibility(R.id.aboutTestBtn))
        assertEquals(View.VISIBLE, activity.visibility(R.id.mbtiTestBtn))

        activity.click(R.id.mbtiTestBtn)
        val store = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The MBTI button opens a VIEW intent whose data ends with the personality test's package
        // id.
        assertTrue(store.dataString!!.endsWith("id=cz.ixvofen.personalitytest"))

        activity.click(R.id.lastIQBtn)
        val result = assertStarted(ResultActivity::class.java)
        assertEquals(118, result.getIntExtra(ResultActivity.EXTRA_IQ, 0))
        assertEquals(AgeRange.AGE30TO34.ordinal, result.getIntExtra(ResultActivity.EXTRA_AGE, 0))
        assertEquals("1,5,2", result.getStringExtra(TestActivity.EXTRA_ANSWERS))
        // Reopening the last result passes its age as the enum ordinal and asks for no
        // interstitial.
        assertTrue(result.getBooleanExtra(ResultActivity.EXTRA_NO_INTERSTITIAL_AD, false))
    }

    @Test
    fun lastResultNeedsAnIqAndMbtiNeedsAListedLanguage() {
        // An IQ of 0 hides the last-result button, as if no result were stored.
        AdPreferences.setLastIq(app, 0)
        assertEquals(View.GONE, launch().visibility(R.id.lastIQBtn))

        AdPreferences.setLastIq(app, 104)
        AdPreferences.setLastAge(app, AgeRange.AGE8)
        // With ru as the language, the last result still shows but the MBTI button is hidden.
        AdPreferences.setLanguage(app, "ru")
        val activity = launch()
        assertEquals(View.VISIBLE, activity.visibility(R.id.lastIQBtn))
        assertEquals(View.GONE, activity.visibility(R.id.mbtiTestBtn))
    }

    @Test
    fun drawerEntriesOpenTheirScreensLinksAndDialog() {
        val activity = launch()
        // The drawer shows 85, the version start-up records.
        assertEquals("85", activity.findViewById<TextView>(R.id.version).text.toString())

        activity.click(R.id.menu_about_test)
        assertStarted(SlidingTutorialActivity::class.java)
        activity.click(R.id.menuShare)
        // Share goes through a chooser wrapping a SEND intent whose text carries the app's store
        // id.
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra with only a key is deprecated on newer API levels but still works
        // here.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=cz.ixvofen.iqtest"))
        activity.click(R.id.menuRate)
        assertEquals("market://details?id=cz.ixvofen.iqtest", nextStarted()!!.dataString)
        activity.click(R.id.menu_more_apps)
        // More-apps is only checked to open a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, nextStarted()!!.action)

        activity.click(R.id.menu_language)
        // The dialog fragment is committed on the main looper, so idle() must run before it can be
        // found by tag.
        idle()
        assertNotNull(activity.languageDialog())
    }

    @Test
    fun privacyOptionsShowAndOpenOnlyWhenRequired() {
        // The registry hands out a form object shared across tests, so the finally block resets
        // its flag.
        val form = ConsentRegistry.getConsentForm()
        val notRequired = launch()
        assertEquals(View.GONE, notRequired.visibility(R.id.menu_settings))
        // performClick calls the listener even on a hidden view, so the empty log shows the
        // handler itself refuses to open the form.
        notRequired.click(R.id.menu_settings)
        idle()
        assertTrue(ShadowLog.getLogsForTag("ConsentForm").isEmpty())

        form.isPrivacyOptionsRequired = true
        try {
            val required = launch()
            assertEquals(View.VISIBLE, required.visibility(R.id.menu_settings))
            required.click(R.id.menu_settings)
            idle()
            // Exactly one ConsentForm log entry means the form opened once.
            assertEquals(1, ShadowLog.getLogsForTag("ConsentForm").size)
        } finally {
            form.isPrivacyOptionsRequired = false
        }
    }

    @Test
    fun optionsMenuLanguageOpensLanguageDialog() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_language)
        idle()
        assertNotNull(activity.languageDialog())
    }

    @Test
    fun pickedLanguageIsStoredLoggedAndAppliedOnRestart() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_language)
        idle()
        activity.pickLanguage(R.id.lang_de)

        assertEquals("de", AdPreferences.getLanguage(app))
        assertTrue(events().contains("event selected_language {lang_code=de}"))
        // Saving a language finishes this activity and starts MainActivity again. Building that
        // restart from the started intent shows the new locale applied.
        assertTrue(activity.isFinishing)
        val restarted = Robolectric.buildActivity(MainActivity::class.java, assertStarted(MainActivity::class.java))
            .setup().get()
        assertEquals("de", restarted.resources.configuration.locales[0].language)
    }

    @Test
    fun closingLanguageDialogWithoutPickKeepsLanguage() {
        AdPreferences.setLanguage(app, "cs")
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_language)
        idle()
        val toolbar = activity.languageDialog()!!.requireView().findViewById<Toolbar>(R.id.langToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        idle()

        assertNull(activity.languageDialog())
        assertEquals("cs", AdPreferences.getLanguage(app))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun firstLaunchOpensTutorialOnceForListedLanguages() {
        launch(showTutorial = true)
        assertStarted(SlidingTutorialActivity::class.java)
        assertTrue(events().contains("event funnel_first_time_tutorial_enter {}"))
        // Built directly rather than through launch, which would set the flag again, so this
        // second start opens no tutorial: the first launch used it up.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(nextStarted())

        // With ar the tutorial does not open, but the flag is still cleared.
        AdPreferences.setLanguage(app, "ar")
        launch(showTutorial = true)
        assertNull(nextStarted())
        assertFalse(AdPreferences.getShowTutorial(app))
    }

    @Test
    fun backClosesDrawerThenStepsBackThenLeaves() {
        val activity = launch()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opened without animation, and the start button behind the drawer still moves to the
        // instructions.
        drawer.openDrawer(GravityCompat.START, false)
        activity.click(R.id.startBtn)

        // The first back only closes the drawer, leaving the instructions page up.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        // The drawer slides shut as frames are drawn.
        val frame = Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888)
        repeat(2) {
            activity.window.decorView.draw(Canvas(frame))
            idle()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(View.VISIBLE, activity.visibility(R.id.instructionPage))
        // The second back returns to the home page and the third leaves the app.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, activity.visibility(R.id.mainPage))
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadedInterstitialIsShownBeforeNewTestWhichStartsOnClose() {
        // The ad service is initialised with empty callbacks. With fills at 1, an interstitial
        // loads during the following idle(300).
        adservice.AdManager.getAdService().init({}, {})
        TestAds.fills = 1
        val activity = launch()
        idle(300)
        activity.click(R.id.startBtn)
        activity.click(R.id.continueBtn)
        activity.click(R.id.continueTestBtn)
        idle()
        assertTrue(events().contains("event ad_interstitial_show {}"))
        // While the interstitial is shown the test is not started yet.
        assertNull(nextStarted())

        // Closing the shown ad is what starts the new test.
        TestAds.shown!!.close()
        assertTrue(assertStarted(TestActivity::class.java).getBooleanExtra(TestActivity.EXTRA_NEW_TEST, false))
    }
}
