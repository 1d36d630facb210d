/*
 * Runs a timed 54-question picture quiz, and in a second mode replays a finished answer set with
 * the correct options marked. The next and previous buttons move an index that updateQuestionUi
 * uses to redraw the question and eight answer images from QuizImageIds, tinted from the
 * AnswerSheet. Each tap is saved to AdPreferences together with the remaining time, so a later
 * launch with EXTRA_NEW_TEST false can pick the test up again. A CountDownTimer restarted in
 * onResume and cancelled in onPause drives the clock. Running out of time or passing the last
 * question leads to showResults, sometimes after an interstitial; banner and interstitial ads come
 * from Koin-provided managers, and a local banner takes over when the AdMob one fails or ads are
 * not allowed.
 */
package cz.ixvofen.iqtest

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import org.koin.android.ext.android.getKoin
import adcore.AdAnalyticsListener
import adcore.AdConfig
import adcore.AdEventListener
import app.ads.AdMobBanner
import app.ads2.AdManager
import logging.DebugLog
import app.ads3.AdPreferences
import app.ui.binding.ActivityTestBinding
import events.ActivityEnterEvent
import events.FunnelEvent
import answers.AnswerSheet
import answers.QuizImageIds
import analytics.ExitDialogs
import analytics.FirebaseEventLogger
import adlocal.AdLocalSettings
import ads.banner.AdBannerController

class TestActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra keys. EXTRA_ANSWERS carries the AnswerSheet string both into review mode
         * and out to ResultActivity, and EXTRA_TEXT_TIME carries the elapsed seconds.
         */
        const val EXTRA_ANSWERS = "cz.ixvofen.iqtest.extra_answers"
        const val EXTRA_TEXT_TIME = "cz.ixvofen.iqtest.extra_text_time"
        const val EXTRA_SHOW_CORRECT_ANSWERS = "cz.ixvofen.iqtest.extra_show_correct_answers"
        const val EXTRA_NEW_TEST = "cz.ixvofen.iqtest.extra_new_test"

        /**
         * Test duration in milliseconds: 40 * 60000 = 2400000 ms, which is 40 minutes.
         */
        const val TIME_LIMIT = 40 * 60000L
    }

    private lateinit var binding: ActivityTestBinding
    /**
     * True only between onResume and onPause. The countdown's onFinish checks it so that results
     * are not opened while the activity is in the background; onResume handles the pending timeUp
     * instead.
     */
    private var resumed = false

    private var timeUp: Boolean = false
    /**
     * Milliseconds still on the clock, refreshed on every tick and written to AdPreferences and
     * the saved-state bundle.
     */
    private var timeLeft: Long = TIME_LIMIT
    private var elapsedSeconds: Long = 0
    /**
     * Set by the exit dialog's positive button so that the second pass through tryExit leaves
     * without asking again.
     */
    private var exitConfirmed: Boolean = false
    /**
     * Review mode taken from the intent: selection is ignored, there is no timer, and funnel
     * events are not logged.
     */
    private var showCorrectAnswers: Boolean = false
    private var newTest: Boolean = true

    private var currentQuestion: Int = 0
    /**
     * Highest question index already passed to the funnel tracking, so stepping back and forward
     * again does not log a milestone twice.
     */
    private var lastPassedQuestion: Int = 0
    /**
     * Holds one answer per question, is serialized with toString and restored with parseAnswers
     * for the intent, the bundle and AdPreferences.
     */
    private val answerSheet = AnswerSheet(54)

    private val questionImages = QuizImageIds(54)

    private lateinit var analytics: FirebaseEventLogger

//#region External dependencies
    private val adConfig : AdConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(AdConfig::class, null, null)
    }
    private val adManager : AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(AdManager::class, null, null)
    }
//#endregion

//#region AdEventListener
    private val interstitialListener = object : AdEventListener {
        override fun onAdClosed() {
            DebugLog.log(this, "onClosed", "interstitial ad closed - qnum=$currentQuestion")
            if (currentQuestion >= 54 - 1) {
                showResults()
            }
        }

        override fun onAdFailedToLoad() {
        }

        override fun onAdLoaded() {
        }

        override fun onAdShowed() {
        }
    }
    private val bannerListener = object : AdEventListener {
        override fun onAdClosed() {
        }

        // When AdMob fails, the AdMob view is hidden and the local banner is loaded into its own
        // container and shown instead.
        override fun onAdFailedToLoad() {
            DebugLog.log("TestActivity.bannerListener", "onFailedToLoad", "going to load own banner")
            adBanner.setVisibility(View.GONE)
            localBanner.loadAd(adConfig.isOwnBannerAllowed())
            localBanner.setVisibility(View.VISIBLE)
        }

        override fun onAdLoaded() {
            DebugLog.log("TestActivity.bannerListener", "onLoaded", "")
            adBanner.setVisibility(View.VISIBLE)
            localBanner.setVisibility(View.GONE)
        }

        override fun onAdShowed() {
        }
    }
//#endregion

//#region Views
    private val answerViews : ArrayList<ImageView> = ArrayList(8)
    private lateinit var adBanner : AdMobBanner
    private lateinit var localBanner : AdBannerController
    private lateinit var adContainer: FrameLayout
    private lateinit var myAdContainer: FrameLayout
    private lateinit var timerView: TextView
    private lateinit var questionNumberView: TextView
    private lateinit var prevButton: Button
    private lateinit var nextButton: Button
    private lateinit var questionImage: ImageView
//#endregion

    private var countDownTimer: CountDownTimer? = null

//#region Timer
    private inner class ResultCountdown(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            // timeLeft is zeroed before elapsedSeconds is computed, so a finished countdown
            // reports the whole limit, 2400000 / 1000 = 2400 s.
            timeLeft = 0
            elapsedSeconds = (TIME_LIMIT - timeLeft) / 1000
            timeUp = true

            // In the foreground, results open at once if showAd reports that no ad was shown;
            // otherwise nothing is opened here, and in the background onResume deals with timeUp.
            if (resumed && !adManager.showAd(this@TestActivity)) {
                showResults()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Example: at 1500000 ms left, elapsedSeconds = (2400000 - 1500000) / 1000 = 900, and
            // the label shows 25:00.
            timeLeft = millisUntilFinished
            elapsedSeconds = (TIME_LIMIT - timeLeft) / 1000
            timerView.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000))
            // last five minutes
            if (millisUntilFinished < 300000L) {
                timerView.setTextColor(ContextCompat.getColor(this@TestActivity, R.color.timerAlarm))
            }
        }
    }
//#endregion

    private fun showResults() {
        if (!showCorrectAnswers) {
            analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_COMPLETE)
        }
        adBanner.clearListener()
        localBanner.release()
        if (showCorrectAnswers) {
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 200)
        } else {
            AdPreferences.clearUnfinishedAnswers(applicationContext)
            val intent = Intent(this, ResultActivity::class.java)
            intent.putExtra(EXTRA_ANSWERS, answerSheet.toString())
            intent.putExtra(EXTRA_TEXT_TIME, elapsedSeconds)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Must run after binding is inflated and before any code touches the views. Each click lambda
     * captures its own i, so tapping a view stores that view's index.
     */
    private fun bindViews() {
        //bind to UI elements
        with (binding) {
            this@TestActivity.adContainer = this.adContainer
            this@TestActivity.myAdContainer = this.myAdContainer
            timerView = this.remainingTime
            questionNumberView = this.questionNumber
            prevButton = this.prevBtn
            nextButton = this.nextBtn

            answerViews.add(0, this.a0)
            answerViews.add(1, this.a1)
            answerViews.add(2, this.a2)
            answerViews.add(3, this.a3)
            answerViews.add(4, this.a4)
            answerViews.add(5, this.a5)
            answerViews.add(6, this.a6)
            answerViews.add(7, this.a7)

            questionImage = this.question
        }

        for (i in 0 until 8) {
            answerViews[i].setOnClickListener { selectAnswer(i) }
        }
        nextButton.setOnClickListener { goNext() }
        prevButton.setOnClickListener { goPrevious() }
    }

    /**
     * If ads are allowed, the AdMob banner is loaded and bannerListener later decides which banner
     * is visible. If not, the local banner is shown only when the config allows it; otherwise both
     * visibilities stay as they were.
     */
    private fun updateAds() {
        if (adConfig.canShowAds()) {
            adBanner.loadAd(adConfig.canShowAds(), !adConfig.isPersonalizedAds())
        } else {
            if (adConfig.isOwnBannerAllowed()) {
                DebugLog.log(
                    this, "onCreate",
                    "ad not allowed - going to load own banner"
                )
                adBanner.setVisibility(View.GONE)
                localBanner.loadAd(adConfig.isOwnBannerAllowed())
                localBanner.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * After every tap the whole sheet and the current remaining time are written to AdPreferences,
     * so a restart with EXTRA_NEW_TEST false can restore progress.
     */
    private fun selectAnswer(answerIdx : Int) {
        if (showCorrectAnswers) {
            return
        }

        answerSheet.setAnswer(currentQuestion, answerIdx)

        AdPreferences.setUnfinishedAnswers(applicationContext, answerSheet.toString())
        AdPreferences.setUnfinishedTestRemainingTime(applicationContext, timeLeft)

        highlightAnswers(answerIdx)

        DebugLog.log(this, "ANS", answerSheet.toString())
    }

    /**
     * Pressing next on index 53 raises the index to 54, which has no question. The timer is
     * cancelled and the index is put back to 53 before results are shown. In review mode an
     * interstitial may come first, and its close handler then shows the results because the index
     * is 53.
     */
    private fun goNext() {
        currentQuestion++
        if (currentQuestion >= 54) {
            countDownTimer?.cancel()
            currentQuestion--
            if (showCorrectAnswers && adManager.showAd(this)) {
                // results will be shown when the ad closes - see interstitialListener
            } else {
                showResults()
            }
        } else {
            updateQuestionUi()

            // Indices 9 and 30 (questions 10 and 31) trigger an interstitial. In test mode both
            // banners are hidden so that only one ad is on screen; updateAds later brings one
            // back.
            if (currentQuestion == 9 || currentQuestion == 30) { // display interstitial ad
                adManager.showAd(this)
                if (showCorrectAnswers) {
                    updateAds() // if ads not allowed, load internal box
                } else {
                    adBanner.setVisibility(View.GONE) // hide banner when interstitial is shown, display only one at the same time
                    localBanner.setVisibility(View.GONE)
                }
            }
            else if (currentQuestion == 10 || currentQuestion == 20 || currentQuestion == 45 && showCorrectAnswers) { // show banner again
                updateAds() // if ads not allowed, load internal box
            }

            // The index is zero-based, so FUNNEL_TEST_PASS_Q1 fires when moving from the first
            // question to the second.
            trackFunnel(currentQuestion)
        }
    }

    /**
     * At index 0 the index does not move, but the screen is still redrawn.
     */
    private fun goPrevious() {
        if (currentQuestion > 0) {
            currentQuestion--
        }
        updateQuestionUi()
    }

    /**
     * Shows a one-based counter: index 0 reads "1 / 54". The next button has empty text except on
     * index 53, where it reads exit or finish depending on the mode. The stored answer for the
     * question is highlighted again after every redraw.
     */
    private fun updateQuestionUi() {
        questionNumberView.text = "${currentQuestion + 1} / 54"
        prevButton.visibility = if (currentQuestion > 0) View.VISIBLE else View.INVISIBLE
//#region Next button TEXT
        nextButton.text = if (currentQuestion < 54 - 1) {
            ""
        } else {
            getString(if (showCorrectAnswers) R.string.btn_exit else R.string.btn_finish)
        }
//#endregion
//#region Set main images
        questionImage.setImageResource(questionImages.getQuestionImage(currentQuestion))
        answerViews[0].setImageResource(questionImages.getAnswerImage(currentQuestion, 0))
        answerViews[1].setImageResource(questionImages.getAnswerImage(currentQuestion, 1))
        answerViews[2].setImageResource(questionImages.getAnswerImage(currentQuestion, 2))
        answerViews[3].setImageResource(questionImages.getAnswerImage(currentQuestion, 3))
        answerViews[4].setImageResource(questionImages.getAnswerImage(currentQuestion, 4))
        answerViews[5].setImageResource(questionImages.getAnswerImage(currentQuestion, 5))
        answerViews[6].setImageResource(questionImages.getAnswerImage(currentQuestion, 6))
        answerViews[7].setImageResource(questionImages.getAnswerImage(currentQuestion, 7))
        highlightAnswers(answerSheet.getAnswer(currentQuestion))
//#endregion
    }

    /**
     * Only stores the new timer. The caller in onResume cancels the previous one first, so the
     * timer started from onCreate is replaced by one that runs from the time stored in
     * AdPreferences.
     */
    private fun startTimer(time: Long) {
        timeLeft = time
        countDownTimer = ResultCountdown(timeLeft).start()
    }

    /**
     * Logs only forward progress beyond lastPassedQuestion. Example: moving from 9 to 10 logs Q10;
     * going back to 9 and forward to 10 again logs nothing, because lastPassedQuestion is already
     * 10.
     */
    private fun trackFunnel(questionNumber: Int) {
        if (!showCorrectAnswers && lastPassedQuestion < questionNumber) {
            if (questionNumber == 1) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q1)
            }
            if (questionNumber == 2) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q2)
            }
            if (questionNumber == 5) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q5)
            }
            if (questionNumber == 10) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q10)
            }
            if (questionNumber == 15) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q15)
            }
            if (questionNumber == 20) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q20)
            }
            if (questionNumber == 30) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q30)
            }
            if (questionNumber == 40) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q40)
            }
            if (questionNumber == 50) {
                analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_PASS_Q50)
            }
            lastPassedQuestion = questionNumber
        }
    }

    /**
     * All eight answers are first reset to the neutral tint and background. In review mode the
     * paired answer gets the correct colour, and the user's pick gets the correctly or incorrectly
     * answered colour. In test mode only the pick is tinted. A value outside 0..7, such as an
     * unanswered question, leaves only the reset.
     */
    private fun highlightAnswers(selectedAnswer: Int) {
        // clear everything
        for (i in 0 until 8) {
            DrawableCompat.setTint(
                answerViews[i].drawable,
                ContextCompat.getColor(this, R.color.questionColor)
            )
            answerViews[i].background =
                ContextCompat.getDrawable(this, R.drawable.bg_answer_not_selected)
        }

        if (showCorrectAnswers) {
            val correctAnswer: Int? = answerSheet.getPairedAnswer(currentQuestion)
            DrawableCompat.setTint(
                answerViews[correctAnswer!!].drawable,
                ContextCompat.getColor(this, R.color.answerCorrect)
            )
            if (selectedAnswer in 0..7) {
                DrawableCompat.setTint(
                    answerViews[selectedAnswer].drawable,
                    ContextCompat.getColor(
                        this,
                        if (selectedAnswer == correctAnswer) R.color.answerCorrectlyAnswered else R.color.answerIncorrectlyAnswered
                    )
                )
                answerViews[selectedAnswer].background =
                    ContextCompat.getDrawable(this, R.drawable.bg_answer_selected)
            }
        } else if (selectedAnswer in 0..7) {
            DrawableCompat.setTint(
                answerViews[selectedAnswer].drawable,
                ContextCompat.getColor(this, R.color.answerSelected)
            )
            answerViews[selectedAnswer].background =
                ContextCompat.getDrawable(this, R.drawable.bg_answer_selected)
        }
    }

    /**
     * Review mode closes at once. In test mode an empty sheet exits without asking. With answers
     * present, the dialog's positive button sets exitConfirmed and calls tryExit again to reach
     * the exit branch. Exiting opens MainActivity and stops the timer, and the stored unfinished
     * answers are left in place.
     */
    fun tryExit() {
        if (showCorrectAnswers) {
            finish()
        } else {
            if (!exitConfirmed && !answerSheet.isEmpty()) {
                val title = getString(R.string.dialog_exit_test_title)
                val message = getString(R.string.dialog_exit_test_msg)
                // still answering
                ExitDialogs.show(this, title, message,
                    DialogInterface.OnClickListener { _, _ ->
                        exitConfirmed = true
                        tryExit()
                    },
                    null
                )
                updateQuestionUi()
            } else {
                //start activity
                startActivity(Intent(this, MainActivity::class.java))
                countDownTimer?.cancel()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The mode flags are read before anything else, because answer loading, ad unit choice,
        // timer and analytics all branch on them.
        showCorrectAnswers = this.intent.getBooleanExtra(EXTRA_SHOW_CORRECT_ANSWERS, false)
        newTest = this.intent.getBooleanExtra(EXTRA_NEW_TEST, true)

        binding = ActivityTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //get extra
        //if results mode, load answers from extra
        if (showCorrectAnswers) {
            val answers: String = this.intent.getStringExtra(EXTRA_ANSWERS) ?: ""
            answerSheet.parseAnswers(answers)
        }

        // On recreation, the bundle's answers and index replace anything parsed from the intent.
        if (savedInstanceState != null) {
            answerSheet.parseAnswers(savedInstanceState.getString("current_answers", ""))
            currentQuestion = savedInstanceState.getInt("current_question",0)
        }

        //bind UI
        bindViews()

        //ads
        adBanner = AdMobBanner(
            this,
            getKoin().get(AdAnalyticsListener::class, null, null),
            ContextCompat.getColor(this, R.color.colorAccent),
            AdMobBanner.BannerSize.PortraitAnchoredAdaptiveBannerAdSize,
        )
        .apply {
            setListener(bannerListener)
        }

        // The ad unit is chosen by mode: one for reviewing answers, one for taking the test.
        adBanner.loadBanner(
            if (showCorrectAnswers) "YOUR_ADMOB_ANSWERS_BANNER_UNIT_ID" else "YOUR_ADMOB_TEST_BANNER_UNIT_ID",
            adContainer
        )

        localBanner = AdBannerController(
            this,
            "testScreenBnr",
            ContextCompat.getColor(this, R.color.colorPrimaryDark),
            false,
            arrayListOf(),
            arrayListOf("iqtest")
        )
        localBanner.setListener(getKoin().get(AdLocalSettings::class, null, null))
        localBanner.setContainer(myAdContainer)

        // Runs only after both banners exist, since it may touch either one.
        updateAds()

        // Preloads the interstitial that later showAd calls display.
        adManager.loadAd()

        //get data
        if (showCorrectAnswers) {
            timerView.setVisibility(View.GONE)
        } else {
            // A recreated activity starts from the time in the bundle, and a new test starts from
            // the full limit. A resumed test starts no timer here; onResume starts it from the
            // stored remaining time.
            if (savedInstanceState != null) {
                startTimer(savedInstanceState.getLong("current_time", TIME_LIMIT))
            } else {
                if (newTest) {
                    // A new test wipes the stored answers and resets the stored time to 2400000
                    // ms, so the onResume restart also begins at 40:00.
                    AdPreferences.clearUnfinishedAnswers(applicationContext)
                    AdPreferences.setUnfinishedTestRemainingTime(applicationContext, TIME_LIMIT)
                    startTimer(TIME_LIMIT)
                } else {
                    answerSheet.parseAnswers(
                        AdPreferences.getUnfinishedAnswers(
                            applicationContext
                        )
                    )
                    // A resumed test continues at the first unanswered question. The stored age is
                    // copied back as well.
                    currentQuestion = answerSheet.firstUnanswered()
                    AdPreferences.setAge(
                        applicationContext,
                        AdPreferences.getUnfinishedTestAge(applicationContext)
                    )
                    updateQuestionUi()
                }
            }
        }

//#region Analytics
        analytics = FirebaseEventLogger(this)
        if (showCorrectAnswers) {
            analytics.logActivityEnter(ActivityEnterEvent.ANSWERS)
        } else {
            analytics.logActivityEnter(ActivityEnterEvent.TEST)
            analytics.logFunnelEvent(FunnelEvent.FUNNEL_TEST_BEGIN)
        }
//#endregion

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tryExit()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps ticks from updating views after the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onPause() {
        super.onPause()

        resumed = false
        if (!showCorrectAnswers) {
            // The remaining time is saved and the clock stopped, so time spent paused does not
            // count. Example: pausing at 1500000 ms left makes onResume start a fresh 25:00
            // countdown.
            AdPreferences.setUnfinishedTestRemainingTime(applicationContext, timeLeft)
            countDownTimer?.cancel()
        }
    }

    // restart timer
    override fun onResume() {
        super.onResume()

        if (!showCorrectAnswers) {
            countDownTimer?.cancel()
            // The timer is restarted from AdPreferences, not from timeLeft, so the value saved in
            // onPause or selectAnswer is what counts.
            startTimer(AdPreferences.getUnfinishedTestRemainingTime(applicationContext))
        }

        updateQuestionUi()

        // resumed is set before the timeUp check. In test mode an expiry that happened in the
        // background opens results at once; in review mode, results open only if showAd shows no
        // ad.
        resumed = true
        if (timeUp
            && (!showCorrectAnswers || !adManager.showAd(this))) {
            showResults()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // These keys are read back in onCreate when the activity is recreated.
            putString("current_answers", answerSheet.toString())
            putInt("current_question", currentQuestion)
            putLong("current_time", timeLeft)
        }
    }

    override fun onStart() {
        super.onStart()

        // The interstitial listener is attached only while the activity is started, so closes
        // outside that window never reach showResults.
        adManager.setAdListener(interstitialListener)
    }

    override fun onStop() {
        super.onStop()

        adManager.removeAdListener(interstitialListener)
    }
}
