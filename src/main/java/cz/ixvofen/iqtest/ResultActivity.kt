/*
 * Shows a finished or past IQ test result and, for a fresh one, saves and logs it. onCreate reads
 * the intent extras, counts the correct answers and fills the result views. It then wires review,
 * back navigation and an optional interstitial, whose manager comes from Koin.
 */
package cz.ixvofen.iqtest

import analytics.FirebaseEventLogger
import analytics.LocaleUtils
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import answers.AgeRange
import answers.AnswerSheet
import answers.IqEvaluation
import app.ads2.AdManager
import app.ads3.AdPreferences
import org.koin.android.ext.android.inject

/**
 * Shows a test's IQ, its level, the correct answers and the time spent. Without EXTRA_IQ the
 * result is fresh: computed from the answers for the saved age, stored as the last one and logged.
 */
class ResultActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_IQ = "cz.ixvofen.iqtest.extra_iq"
        const val EXTRA_AGE = "cz.ixvofen.iqtest.extra_age"
        const val EXTRA_NO_INTERSTITIAL_AD = "cz.ixvofen.iqtest.extra_no_interstitial_ad"
    }

    private val interstitialAds: AdManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        val answers = intent.getStringExtra(TestActivity.EXTRA_ANSWERS) ?: ""
        // A missing answers extra parses as an empty string. 54 is also the total shown beside the
        // correct count.
        val correct = AnswerSheet(54).apply { parseAnswers(answers) }.countCorrect()
        // EXTRA_AGE carries an AgeRange ordinal; without it, the age saved in AdPreferences is
        // used.
        val age = if (intent.hasExtra(EXTRA_AGE)) {
            AgeRange.values()[intent.getIntExtra(EXTRA_AGE, AgeRange.UNKNOWN.ordinal)]
        } else {
            AdPreferences.getAge(applicationContext)
        }
        // -1 marks an unknown time and hides the time row below.
        val seconds = intent.getLongExtra(TestActivity.EXTRA_TEXT_TIME, -1)

        // Any negative value counts as no IQ given. Saving only when savedInstanceState is null
        // keeps a recreated activity, for example after rotation, from storing and logging the
        // same result again.
        var iq = intent.getIntExtra(EXTRA_IQ, -1)
        if (iq < 0) {
            iq = IqEvaluation.getIQ(correct, age)
            if (savedInstanceState == null) saveResult(iq, age, answers, correct, seconds)
        }

        findViewById<TextView>(R.id.resultIq).text = getString(R.string.result_iq, iq)
        // The level comes from the answer count and age, even when the IQ came from the extra.
        findViewById<TextView>(R.id.resultLevel).setText(IqEvaluation.getIQLevel(correct, age).descriptionRes)
        findViewById<TextView>(R.id.resultCorrect).text = getString(R.string.result_correct, correct, 54)
        val timeView = findViewById<TextView>(R.id.resultTime)
        if (seconds < 0) {
            timeView.visibility = View.GONE
        } else {
            // formatElapsedTime renders 125 seconds as 2:05.
            timeView.text = getString(R.string.result_time, DateUtils.formatElapsedTime(seconds))
        }

        findViewById<View>(R.id.reviewBtn).setOnClickListener {
            startActivity(Intent(this, TestActivity::class.java)
                .putExtra(TestActivity.EXTRA_SHOW_CORRECT_ANSWERS, true)
                .putExtra(TestActivity.EXTRA_ANSWERS, answers))
        }

        // showAd's result is ignored, so a refused or unloaded ad just leaves the screen as it is.
        if (!intent.getBooleanExtra(EXTRA_NO_INTERSTITIAL_AD, false)) {
            interstitialAds.showAd(this)
        }

        // Back opens MainActivity and finishes this screen, rather than returning to whatever lies
        // beneath it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(Intent(this@ResultActivity, MainActivity::class.java))
                finish()
            }
        })
    }

    private fun saveResult(iq: Int, age: AgeRange, answers: String, correct: Int, seconds: Long) {
        AdPreferences.setLastIq(applicationContext, iq)
        AdPreferences.setLastAge(applicationContext, age)
        AdPreferences.setLastAnswers(applicationContext, answers)

        // Events carry the age as its ordinal and the language of the first configured locale.
        val lang = LocaleUtils.getPrimaryLocale(this).language
        val analytics = FirebaseEventLogger(this)
        analytics.logTestResult(age.ordinal, lang, correct, seconds)
        analytics.logTestScore(age.ordinal, iq.toString(), lang)
        analytics.logTestCorrectAnswers(age.ordinal, correct, lang)
    }
}
