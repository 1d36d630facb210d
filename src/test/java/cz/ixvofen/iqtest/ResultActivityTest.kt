/*
 * Opens ResultActivity in its two modes. Fresh from a test, with answers and a time, it scores for
 * the saved age, stores and logs the result and tries an interstitial. Given an IQ and age, as
 * from the home screen, it only shows them.
 */
package cz.ixvofen.iqtest

import android.content.Intent
import android.view.View
import android.widget.TextView
import answers.AgeRange
import app.ads3.AdPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ResultActivityTest : AppTest() {

    private fun launch(intent: Intent): ResultActivity =
        Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()

    private fun ResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun freshResultIsScoredForTheSavedAgeStoredAndLogged() {
        // The first ten questions answered right: 10 of 54 at 20 - 24 scores 75 * 10 / 22 = 34.
        val answers = "2,3,2,4,0,1,2,0,4,0"
        AdPreferences.setAge(app, AgeRange.AGE20TO24)
        // No IQ or age is given, so the activity scores the answers for the age saved in
        // preferences.
        val activity = launch(Intent(app, ResultActivity::class.java)
            .putExtra(TestActivity.EXTRA_ANSWERS, answers)
            .putExtra(TestActivity.EXTRA_TEXT_TIME, 1500L))

        assertEquals("Your IQ: 34", activity.text(R.id.resultIq))
        assertEquals(activity.getString(R.string.iqIntellectuallyDefective), activity.text(R.id.resultLevel))
        assertEquals("Correct answers: 10 of 54", activity.text(R.id.resultCorrect))
        // The time extra of 1500 is shown as 25:00, so it is read as seconds: 1500 / 60 = 25
        // minutes.
        assertEquals("Time: 25:00", activity.text(R.id.resultTime))
        assertEquals(34, AdPreferences.getLastIq(app))
        assertEquals(AgeRange.AGE20TO24, AdPreferences.getLastAge(app))
        assertEquals(answers, AdPreferences.getLastAnswers(app))
        // The logged payload carries, among its fields, the correct count 10 and the time 1500.
        assertTrue(events().contains("event test_result {result=set2:en:7:10:1500}"))
        // No interstitial was loaded in this test, so the attempt logs the not-loaded event.
        assertTrue(events().contains("event ad_interstitial_show_not_loaded {}"))

        activity.findViewById<View>(R.id.reviewBtn).performClick()
        val review = nextStarted()!!
        assertEquals(TestActivity::class.java.name, review.component?.className)
        // Review reopens TestActivity with the same answers, in the mode that shows the correct
        // ones.
        assertTrue(review.getBooleanExtra(TestActivity.EXTRA_SHOW_CORRECT_ANSWERS, false))
        assertEquals(answers, review.getStringExtra(TestActivity.EXTRA_ANSWERS))

        activity.onBackPressedDispatcher.onBackPressed()
        // Back from the result goes to MainActivity and finishes this screen.
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun givenIqIsShownWithoutStoringOrInterstitial() {
        val activity = launch(Intent(app, ResultActivity::class.java)
            .putExtra(ResultActivity.EXTRA_IQ, 121)
            .putExtra(ResultActivity.EXTRA_AGE, AgeRange.AGE30TO34.ordinal)
            .putExtra(TestActivity.EXTRA_ANSWERS, "2,3")
            .putExtra(ResultActivity.EXTRA_NO_INTERSTITIAL_AD, true))

        assertEquals("Your IQ: 121", activity.text(R.id.resultIq))
        // The count comes from the answers "2,3", which both match the key, even though the IQ is
        // given.
        assertEquals("Correct answers: 2 of 54", activity.text(R.id.resultCorrect))
        // Without a time extra, the time row is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resultTime).visibility)
        // -1 is the unset value, so a given IQ is never stored as the last result.
        assertEquals(-1, AdPreferences.getLastIq(app))
        assertFalse(events().any { it.contains("test_result") || it.contains("ad_interstitial") })
    }
}
