/*
 * Drives TestActivity under Robolectric with native graphics through new and resumed tests, the
 * countdown, finishing, back, review mode and the ad slot. Progress is seeded through
 * AdPreferences before launch: answers as comma-separated answer indices with -1 for unanswered,
 * and time as milliseconds left. Views are checked through shadows for the drawable resource they
 * came from, or by drawing an answer image to read its tint. Frames stay paused, so the clock
 * moves only while a test idles, and every timer result follows from those idle amounts.
 */
package cz.ixvofen.iqtest

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import answers.AgeRange
import app.ads3.AdPreferences
import com.google.android.gms.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestActivityTest : AppTest() {

    @Before
    fun pauseFrames() {
        // The promo banner's endless Compose animation only moves when the clock is advanced.
        ShadowChoreographer.setPaused(true)
        // Gives every test an age before launch; the resume test checks that a stored
        // unfinished-test age replaces it.
        AdPreferences.setAge(app, AgeRange.AGE20TO24)
    }

    private fun launch(intent: Intent = Intent(app, TestActivity::class.java)): TestActivity =
        Robolectric.buildActivity(TestActivity::class.java, intent).setup().get().also { idle(300) }

    /**
     * Launches with EXTRA_NEW_TEST false, so the activity takes the stored answers and remaining
     * time instead of starting afresh.
     */
    private fun resume(answers: String, remainingMillis: Long): TestActivity {
        AdPreferences.setUnfinishedAnswers(app, answers)
        AdPreferences.setUnfinishedTestRemainingTime(app, remainingMillis)
        return launch(Intent(app, TestActivity::class.java).putExtra(TestActivity.EXTRA_NEW_TEST, false))
    }

    private fun TestActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun TestActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Compares the resource id the drawable was created from, not its pixels.
     */
    private fun TestActivity.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private fun TestActivity.backgroundRes(id: Int) = shadowOf(findViewById<View>(id).background).createdFromResId

    /**
     * The colour an answer image is drawn in (its tint).
     */
    private fun TestActivity.answerColour(id: Int): Int {
        // Reads only the centre pixel, so the check holds only where the image is opaque at its
        // centre.
        val bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        findViewById<ImageView>(id).drawable.apply { setBounds(0, 0, 32, 32) }.draw(Canvas(bitmap))
        return bitmap.getPixel(16, 16)
    }

    private fun color(id: Int) = ContextCompat.getColor(app, id)

    private fun results(): Intent = nextStarted()!!.also {
        assertEquals(ResultActivity::class.java.name, it.component?.className)
    }

    private fun TestActivity.promoBanner(): View = findViewById<FrameLayout>(R.id.myAdContainer).getChildAt(0)

    /**
     * Sends a down and, 50 ms later, an up at the same x, half way down the view, so the view
     * receives one tap at that x.
     */
    private fun View.tap(x: Float) {
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, height / 2f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, height / 2f, 0))
    }

    @Test
    fun newTestShowsQuestionsAndStoresEachAnswer() {
        val activity = launch()
        // A new test has 54 questions and 40:00 on the clock; its first question shows q3, so
        // questions are not in resource-number order.
        assertEquals("1 / 54", activity.text(R.id.questionNumber))
        assertEquals("40:00", activity.text(R.id.remainingTime))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.prevBtn).visibility)
        assertEquals(R.drawable.q3, activity.imageRes(R.id.question))
        assertEquals(R.drawable.a3_7, activity.imageRes(R.id.a7))

        activity.click(R.id.a2)
        // Each choice is stored at once: question 1 answered 2, question 2 still -1.
        assertTrue(AdPreferences.getUnfinishedAnswers(app).startsWith("2,-1,"))
        assertTrue(AdPreferences.getUnfinishedTestRemainingTime(app) <= TestActivity.TIME_LIMIT)
        assertEquals(R.drawable.bg_answer_selected, activity.backgroundRes(R.id.a2))
        assertEquals(color(R.color.answerSelected), activity.answerColour(R.id.a2))

        activity.click(R.id.nextBtn)
        assertEquals("2 / 54", activity.text(R.id.questionNumber))
        assertEquals(R.drawable.q1, activity.imageRes(R.id.question))
        // Selection is per question: question 2 shows a2 unselected, and going back shows question
        // 1's choice again.
        assertEquals(R.drawable.bg_answer_not_selected, activity.backgroundRes(R.id.a2))
        activity.click(R.id.prevBtn)
        assertEquals(R.drawable.bg_answer_selected, activity.backgroundRes(R.id.a2))

        // Back at question 1, 53 more steps reach question 54, where the next button reads Finish.
        repeat(53) { activity.click(R.id.nextBtn) }
        assertEquals("54 / 54", activity.text(R.id.questionNumber))
        assertEquals(R.drawable.q59, activity.imageRes(R.id.question))
        assertEquals(activity.getString(R.string.btn_finish), activity.text(R.id.nextBtn))
    }

    @Test
    fun timerTurnsAlarmColourInTheLastFiveMinutes() {
        // 05:01 is 301 s, above the five-minute mark, so no alarm colour; 2 s later it reads
        // 04:59, inside the last five minutes.
        val activity = resume("1", 301_000)
        assertEquals("05:01", activity.text(R.id.remainingTime))
        assertFalse(color(R.color.timerAlarm) == activity.findViewById<TextView>(R.id.remainingTime).currentTextColor)

        idle(2000)
        assertEquals("04:59", activity.text(R.id.remainingTime))
        assertEquals(color(R.color.timerAlarm), activity.findViewById<TextView>(R.id.remainingTime).currentTextColor)
    }

    @Test
    fun passingTheLastQuestionOpensResultsAndClearsStoredAnswers() {
        val activity = launch()
        activity.click(R.id.a1)
        // From question 1, 53 clicks reach question 54 and the 54th finishes.
        repeat(54) { activity.click(R.id.nextBtn) }

        val results = results()
        assertTrue(results.getStringExtra(TestActivity.EXTRA_ANSWERS)!!.startsWith("1,-1,"))
        // Almost no time passes before finishing, so the reported time lies between 0 and 10.
        assertTrue(results.getLongExtra(TestActivity.EXTRA_TEXT_TIME, -1) in 0..10)
        assertEquals("[]", AdPreferences.getUnfinishedAnswers(app))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun runningOutOfTimeOpensResults() {
        // Only 2 s remain and 3 s are idled, so the timer runs out.
        val activity = resume("3", 2_000)
        idle(3000)

        val results = results()
        assertTrue(results.getStringExtra(TestActivity.EXTRA_ANSWERS)!!.startsWith("3,-1,"))
        // A timeout reports the whole limit: 40 minutes is 2400 s, though only 2 s were left at
        // resume.
        assertEquals(2400L, results.getLongExtra(TestActivity.EXTRA_TEXT_TIME, -1))
        assertEquals("[]", AdPreferences.getUnfinishedAnswers(app))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesAtOnceWithoutAnswersAndAsksWithThem() {
        val untouched = launch()
        untouched.onBackPressedDispatcher.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)

        val answered = launch()
        answered.click(R.id.a4)
        // With an answer given, back only shows a dialog; leaving waits for its positive button,
        // and the answers stay stored.
        answered.onBackPressedDispatcher.onBackPressed()
        assertNull(nextStarted())
        assertFalse(answered.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)

        assertEquals(MainActivity::class.java.name, nextStarted()!!.component?.className)
        assertTrue(answered.isFinishing)
        assertTrue(AdPreferences.getUnfinishedAnswers(app).startsWith("4,"))
    }

    @Test
    fun resumedTestRestoresAnswersTimeAndAgeAndOpensAtFirstUnanswered() {
        AdPreferences.setUnfinishedTestAge(app, AgeRange.AGE30TO34)
        // The first -1 is at index 3, so the test opens at question 4; 600 000 ms reads 10:00; one
        // step back shows question 3 with answer 3 selected.
        val activity = resume("1,2,3,-1,5", 600_000)

        assertEquals("4 / 54", activity.text(R.id.questionNumber))
        assertEquals("10:00", activity.text(R.id.remainingTime))
        assertEquals(AgeRange.AGE30TO34, AdPreferences.getAge(app))
        activity.click(R.id.prevBtn)
        assertEquals(R.drawable.bg_answer_selected, activity.backgroundRes(R.id.a3))
    }

    @Test
    fun reviewMarksTheAnswersAndKeepsThemFixed() {
        // Question 1's answer is at position 2, question 2's at position 3.
        val activity = launch(Intent(app, TestActivity::class.java)
            .putExtra(TestActivity.EXTRA_SHOW_CORRECT_ANSWERS, true)
            .putExtra(TestActivity.EXTRA_ANSWERS, "2,0"))
        // Review hides the timer and ignores taps: question 1 was given 2, its correct answer, so
        // a2 gets the correctly-answered colour and a5 stays unselected.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.remainingTime).visibility)
        assertEquals(color(R.color.answerCorrectlyAnswered), activity.answerColour(R.id.a2))
        activity.click(R.id.a5)
        assertEquals(R.drawable.bg_answer_not_selected, activity.backgroundRes(R.id.a5))

        activity.click(R.id.nextBtn)
        // Question 2 was given 0 but its answer is 3, so the correct answer, the wrong choice and
        // the other answers each get a different colour.
        assertEquals(color(R.color.answerCorrect), activity.answerColour(R.id.a3))
        assertEquals(color(R.color.answerIncorrectlyAnswered), activity.answerColour(R.id.a0))
        assertEquals(color(R.color.questionColor), activity.answerColour(R.id.a1))

        // From question 2, 52 steps reach question 54 and the 53rd ends review, which finishes
        // without opening results or keeping answers.
        repeat(53) { activity.click(R.id.nextBtn) }
        idle(300)
        assertTrue(activity.isFinishing)
        assertNull(nextStarted())
        assertEquals("[]", AdPreferences.getUnfinishedAnswers(app))
    }

    @Test
    fun unfilledBannerGivesWayToPromoBannerOfAnotherProduct() {
        adservice.AdManager.getAdService().init({}, {})
        val activity = launch()

        assertTrue(events().any { it.startsWith("event ad_banner_load_fail {ad_id=YOUR_ADMOB_TEST_BANNER_UNIT_ID") })
        assertEquals(listOf("1", "1"), npaFlags())
        // After the failed load the promo banner is visible and exactly one promo show is logged,
        // for one of three products.
        assertEquals(View.VISIBLE, activity.promoBanner().visibility)
        val shown = events().single { it.startsWith("event adlocal_show") }
        assertTrue(listOf("xmasbell", "babycaretracker", "personalitytest").any { shown.contains("testScreenBnr-$it") })
    }

    @Test
    fun promoBannerClickOpensStoreLinkAndCloseIsReported() {
        val clicked = launch()
        // A tap in the middle opens a market link.
        clicked.promoBanner().apply { tap(width / 2f) }
        assertTrue(nextStarted()!!.dataString!!.startsWith("market://details?id=com.example."))
        assertTrue(events().any { it.startsWith("event adlocal_click {ad_id=testScreenBnr-") })

        val closed = launch()
        // A tap 8 dp in from the right edge is expected to count as closing and to log a manage
        // event.
        closed.promoBanner().apply { tap(width - 8 * resources.displayMetrics.density) }
        assertTrue(events().any { it.startsWith("event adlocal_manage {ad_id=testScreenBnr-") })
    }

    @Test
    fun interstitialIsShownAtTheTenthQuestionInsteadOfBanners() {
        adservice.AdManager.getAdService().init({}, {})
        // Fills the next interstitial or rewarded load instead of answering no fill.
        TestAds.fills = 1
        val activity = launch()
        repeat(9) { activity.click(R.id.nextBtn) }
        idle()

        assertEquals("10 / 54", activity.text(R.id.questionNumber))
        assertTrue(events().contains("event ad_interstitial_show {}"))
        // While the interstitial is shown the promo banner is gone; closing the ad then sends its
        // dismissed callback.
        assertEquals(View.GONE, activity.promoBanner().visibility)
        TestAds.shown!!.close()
    }
}
