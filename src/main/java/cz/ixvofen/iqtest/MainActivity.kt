/*
 * Runs the home screen: a navigation drawer, a three-step page flow (main, instructions, age
 * selection) and buttons that open the test, the tutorial, the last result and outside links. The
 * current step is held in currentPage; requestStartTest moves it forward, handleBackPress moves it
 * back, and showPage switches the page views to match. The chosen age is held in mAgeRange and
 * saved to preferences on every change. The interstitial ad manager loads in onCreate and onResume
 * when consent allows. Its close listener, attached in onStart and removed in onStop, starts a new
 * test, and the consent listeners use the same start/stop pairing to keep canRequestAds current.
 */
package cz.ixvofen.iqtest

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import adcore.AdEventListener
import adconfig.ConsentRegistry
import analytics.AppLinks
import analytics.ErrorLogger
import analytics.ExitDialogs
import analytics.FirebaseEventLogger
import analytics.LocaleUtils
import answers.AgeRange
import consent.ConsentForm
import databinding.ActivityMainBinding
import events.FunnelEvent
import app.ads2.AdManager
import logging.DebugLog
import org.koin.android.ext.android.inject
import app.ads3.AdPreferences
import java.util.Locale

class MainActivity : AppCompatActivity(), LanguageDialogFragment.OnLanguageDialogListener {

    /**
     * Created in onCreate. The click handlers that use it can only run after onCreate, so it is
     * set before first use.
     */
    private lateinit var mIQTestAnalytics: FirebaseEventLogger
    private val logger = ErrorLogger()

    /**
     * Starts from consentForm in onCreate and is then kept current by the listener set in onStart.
     * It decides whether loadAd is called in onCreate and onResume.
     */
    private var canRequestAds: Boolean = false
    private val consentForm = ConsentRegistry.getConsentForm()

    /**
     * Injected lazily by Koin, so the manager is resolved on first access through
     * getInterstitialAds.
     */
    private val interstitialAdManager: AdManager by inject()
    private lateinit var binding: ActivityMainBinding

    /**
     * Index of the visible page. requestStartTest uses a prefix ++, so showPage gets the new
     * value. Example: starting on 0 and tapping start shows 1 (instructions), continue shows 2
     * (age), and back returns to 1.
     */
    private var currentPage = 0
    /**
     * Filled in onCreate before any age button can be tapped. onCreate replaces UNKNOWN with a
     * concrete range.
     */
    private lateinit var mAgeRange: AgeRange

    /**
     * Read again on every access. The TIRAMISU branch uses the PackageInfoFlags overload. If the
     * package is not found, an empty string is returned.
     */
    private val versionName: String
        get() = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(applicationContext.packageName, PackageManager.PackageInfoFlags.of(0)).versionName
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(applicationContext.packageName, 0).versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    /**
     * Visibility of the tutorial button: visible for the listed languages, invisible otherwise
     */
    private val tutorialButtonVisibility: Int
        get() {
            // A stored language choice takes priority. An empty stored value falls back to the
            // device default locale's language code.
            var lang = AdPreferences.getLanguage(this)
            if (lang.isEmpty()) lang = Locale.getDefault().language
            DebugLog.log(this, "current lang", lang)
            // onCreate also reads VISIBLE as permission to show the first-run tutorial.
            return when (lang) {
                "cs", "en", "sk", "ru", "tr", "it", "fr", "es", "pt" -> View.VISIBLE
                "de" -> View.VISIBLE
                "ro" -> View.VISIBLE
                "bg", "el", "in", "da", "sl", "lt", "fi", "sv", "et", "lv", "hu",
                "zh_CN", "zh_TW", "ko", "pl", "ja", "nl"  -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    /**
     * Only the close event does anything. Load, failure and show events are ignored, so after a
     * failed load showAd in startNewTest returns false and the test starts directly.
     */
    private val interstitialListener = object : AdEventListener {
        /**
         * Called when the interstitial ad is dismissed
         */
        override fun onAdClosed() {
            startTest(true)
            finish()
        }

        override fun onAdLoaded() {}

        override fun onAdFailedToLoad() {}

        override fun onAdShowed() {}
    }

    /**
     * Start the main test with questions
     *
     * @param newTest True, if we are starting new test, False if continue with an unfinished test
     */
    private fun startTest(newTest: Boolean) {
        // The flag tells TestActivity whether to begin fresh (true) or resume. requestStartTest
        // passes false only when stored unfinished answers exist.
        val testIntent = Intent(this, TestActivity::class.java)
        testIntent.putExtra(TestActivity.EXTRA_NEW_TEST, newTest)
        startActivity(testIntent)
        finish()
    }

    /**
     * Closes the drawer, logs the click and starts the tutorial without finishing this activity,
     * so back returns here.
     */
    private fun openTutorial() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("show_tutorial")
        val tutorialIntent = Intent(this, SlidingTutorialActivity::class.java)
        startActivity(tutorialIntent)
    }

    private fun previousAgeRange() {
        // Steps down only while above the first range, so at the first range the button does
        // nothing. The adjacent range is taken by ordinal, so the enum's declaration order defines
        // the age sequence.
        if (mAgeRange.compareTo(mAgeRange.firstRange) > 0) {
            mAgeRange = AgeRange.values()[mAgeRange.ordinal - 1]
            updateAgeRange()
        }
    }

    private fun nextAgeRange() {
        // Same as previousAgeRange, but upward. It stops at lastRange, so ordinal + 1 never goes
        // past the end of values().
        if (mAgeRange.compareTo(mAgeRange.lastRange) < 0) {
            mAgeRange = AgeRange.values()[mAgeRange.ordinal + 1]
            updateAgeRange()
        }
    }

    private fun startNewTest() {
        // A loaded interstitial is shown first and its close starts the test; without one the
        // test starts at once.
        if (!getInterstitialAds().showAd(this)) startTest(true)
    }

    /**
     * Reads the last stored IQ, age and answers from preferences and forwards them. The age is
     * sent as its ordinal, and the no-interstitial flag is set so opening an old result shows no
     * ad. This activity then finishes.
     */
    private fun openLastResult() {
        mIQTestAnalytics.logUserClick("btn_last_score")
        val resultIntent = Intent(this, ResultActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        val iq = AdPreferences.getLastIq(applicationContext)
        val age = AdPreferences.getLastAge(applicationContext)
        val answers = AdPreferences.getLastAnswers(applicationContext)

        resultIntent.putExtra(ResultActivity.EXTRA_IQ, iq)
        resultIntent.putExtra(ResultActivity.EXTRA_AGE, age.ordinal)
        resultIntent.putExtra(TestActivity.EXTRA_ANSWERS, answers)
        resultIntent.putExtra(ResultActivity.EXTRA_NO_INTERSTITIAL_AD, true)

        startActivity(resultIntent)
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        finish()
    }

    private fun openMbtiTest() {
        mIQTestAnalytics.logUserClick("btn_mbti_test")
        AppLinks.openUrl(this, "http://play.google.com/store/apps/details?id=cz.ixvofen.personalitytest")
    }

    private fun showLanguageDialog() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("menu_language")
        // Creating the dialog can throw IllegalStateException. In that case the error is logged
        // and recorded, and no dialog appears.
        try {
            LanguageDialogFragment.newInstance(supportFragmentManager)
        } catch (ex: IllegalStateException) {
            logger.log("E/MainActivity: LanguageDialog IllegalStateException")
            logger.recordException(ex)
        }
    }

    private fun openMoreApps() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("menu_more_apps")
        AppLinks.openMoreApps(this)
    }

    private fun openRateApp() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("menu_rate")
        AppLinks.rateApp(this)
    }

    private fun openPrivacyPolicy() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("menu_privacy")
        // Privacy options open only when the consent form reports them as required. Otherwise the
        // tap only closes the drawer and logs the click. The menu item itself is made visible only
        // under the same condition.
        if (consentForm.isPrivacyOptionsRequired) consentForm.showPrivacyOptions(this)
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun recommendApp() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        mIQTestAnalytics.logUserClick("menu_recommend")
        AppLinks.recommendApp(this, null)
    }

    private fun requestStartTest() {
        // "[]" is the stored value meaning no answers are saved. Starting fresh and discarding
        // both advance one page. Resuming skips the pages and opens TestActivity directly.
        // continueBtn also calls this, so from the instructions page it advances to age selection.
        val unfAnswers = AdPreferences.getUnfinishedAnswers(applicationContext)
        if (unfAnswers == "[]") {
            // no unfinished test
            showPage(++currentPage)
        } else {
            ExitDialogs.show(this, getString(R.string.dialog_resume_test_title),
                getString(R.string.dialog_resume_test_msg),
                { _, _ -> startTest(false) },
                { _, _ ->
                    AdPreferences.clearUnfinishedAnswers(applicationContext)
                    showPage(++currentPage)
                })
        }
    }

    private fun updateAgeRange() {
        // Shows the label and saves the range both as the chosen age and as the age of the
        // unfinished test, so each tap is saved immediately.
        binding.appBar.contentMain.ageTxt.text = mAgeRange.label
        AdPreferences.setAge(applicationContext, mAgeRange)
        AdPreferences.setUnfinishedTestAge(applicationContext, mAgeRange)
    }

    /**
     * Show defined page, default for 0
     *
     * @param currentPage page index: 0: mainPage, 1: instructionPage, 2: ageSelectionPage
     */
    private fun showPage(currentPage: Int) {
        val homeScr = binding.appBar.contentMain
        // Cases 0 to 2 each leave exactly one of the three pages visible.
        when(currentPage) {
            0 -> {
                homeScr.mainPage.visibility = View.VISIBLE
                homeScr.instructionPage.visibility = View.GONE
                homeScr.ageSelectionPage.visibility = View.GONE
            }
            1 -> {
                homeScr.mainPage.visibility = View.GONE
                homeScr.instructionPage.visibility = View.VISIBLE
                homeScr.ageSelectionPage.visibility = View.GONE
            }
            2 -> {
                homeScr.mainPage.visibility = View.GONE
                homeScr.instructionPage.visibility = View.GONE
                homeScr.ageSelectionPage.visibility = View.VISIBLE
            }
            else -> {
                homeScr.mainPage.visibility = View.VISIBLE
                homeScr.instructionPage.visibility = View.GONE
            }
        }
    }

    private fun showVersion() {
        // The safe call leaves the text untouched if the inflated layout has no view with this id.
        findViewById<TextView>(R.id.version)?.text = versionName
    }

    private fun getInterstitialAds() : AdManager {
        return interstitialAdManager
    }

    /**
     * Handles onBackPressed() with OnBackPressedCallback
     */
    fun handleBackPress() {
        // Back is handled in this order: an open drawer is closed first, then the page flow steps
        // back one page. The activity finishes only from page 0.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            return
        }

        if (currentPage > 0) {
            --currentPage
            showPage(currentPage)
        } else {
            // On the Main screen
            finish()
        }
    }

    /**
     * Called when a Language is selected in LanguageDialog fragment
     *
     * @param langCode Selected language code ("de")
     */
    override fun onLanguageSelected(langCode: String) {
        // An empty code is ignored. Otherwise the choice is saved, logged and applied, and the
        // activity restarts itself. The new instance's onCreate applies the saved language again
        // before inflating its views.
        if (langCode.isNotEmpty()) {
            AdPreferences.setLanguage(applicationContext, langCode)
            mIQTestAnalytics.logSelectedLanguage(langCode)
            LocaleUtils.applyLanguage(this, langCode)
            val mainIntent = Intent(this, MainActivity::class.java)
            finish()
            startActivity(mainIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply saved locale at startup
        val lang = AdPreferences.getLanguage(this)
        // Runs before inflation so the views and strings inflated next use the saved language.
        LocaleUtils.applyLanguage(this, lang)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The toggle shows the drawer indicator in the toolbar. syncState is called after it is
        // registered so the indicator matches the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.appBar.toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.menuDrawer.menuAboutTest.setOnClickListener { openTutorial() }
        binding.menuDrawer.menuShare.setOnClickListener { recommendApp() }
        binding.menuDrawer.menuRate.setOnClickListener { openRateApp() }
        binding.menuDrawer.menuMoreApps.setOnClickListener { openMoreApps() }
        binding.menuDrawer.menuSettings.setOnClickListener { openPrivacyPolicy() }
        binding.menuDrawer.menuLanguage.setOnClickListener { showLanguageDialog() }
        binding.menuDrawer.menuAboutTest.visibility = View.VISIBLE

        val hs = binding.appBar.contentMain
        hs.startBtn.setOnClickListener { requestStartTest() }
        hs.aboutTestBtn.setOnClickListener { openTutorial() }
        hs.lastIQBtn.setOnClickListener { openLastResult() }
        hs.mbtiTestBtn.setOnClickListener { openMbtiTest() }

        hs.continueBtn.setOnClickListener { requestStartTest() }
        hs.ageUpBtn.setOnClickListener { nextAgeRange() }
        hs.ageDownBtn.setOnClickListener { previousAgeRange() }
        hs.continueTestBtn.setOnClickListener { startNewTest() }

        // show instructions by language, hide them if we have a last result
        hs.aboutTestBtn.visibility = tutorialButtonVisibility

        // A stored last IQ above -1 counts as an earlier result, which hides the tutorial button.
        // The last-result button below needs an IQ above 0 and a known age.
        if (AdPreferences.getLastIq(applicationContext) > -1) {
            hs.aboutTestBtn.visibility = View.GONE
        }
        val lastIq = AdPreferences.getLastIq(applicationContext)
        val lastAge = AdPreferences.getLastAge(applicationContext)
        if (lastIq > 0 && lastAge != AgeRange.UNKNOWN) {
            findViewById<Button>(R.id.lastIQBtn).visibility = View.VISIBLE
            var lang1 = AdPreferences.getLanguage(this)
            if (lang1.isEmpty()) lang1 = Locale.getDefault().language
            // MBTI test button only for some languages
            when(lang1) {
                "cs", "en", "de" , "fr", "es", "pt", "sk" ->
                    findViewById<Button>(R.id.mbtiTestBtn).visibility = View.VISIBLE
            }
        }

        // Load interstitial ads if allowed
        canRequestAds = consentForm.canRequestAds
        // Loads an ad early so one may be ready when continueTestBtn calls startNewTest.
        if (canRequestAds) getInterstitialAds().loadAd()

        // Init Age enum from Preferences
        mAgeRange = AdPreferences.getAge(applicationContext)
        // Falls back to a default range. updateAgeRange then saves it, so later starts read a
        // concrete range instead of UNKNOWN.
        if (mAgeRange == AgeRange.UNKNOWN) {
            mAgeRange = AgeRange.AGE20TO24
        }
        updateAgeRange()

        // Show App version
        showVersion()

        // Log analytics
        mIQTestAnalytics = FirebaseEventLogger(this)
        // Logs the language of the primary locale, which may differ from the stored preference
        // when none is saved.
        mIQTestAnalytics.logLanguage(LocaleUtils.getPrimaryLocale(this).language)

        // First time show tutorial from preferences -> start SlidingTutorialActivity and log
        if (AdPreferences.getShowTutorial(applicationContext)) {
            // The flag is cleared before the language check, so the first-run tutorial is offered
            // at most once, even when its language does not allow it.
            AdPreferences.setShowTutorial(applicationContext, false)
            if (tutorialButtonVisibility == View.VISIBLE) {
                mIQTestAnalytics.logFunnelEvent(FunnelEvent.FUNNEL_FIRST_TIME_TUTORIAL_ENTER)
                val tutorialIntent = Intent(this, SlidingTutorialActivity::class.java)
                startActivity(tutorialIntent)
            }
        }

        /**
         * Callback for BackPressed.
         */
        onBackPressedDispatcher
            .addCallback(this,
                object : OnBackPressedCallback(true) {
                    // Registered as enabled and never disabled, so every back press goes to
                    // handleBackPress instead of the default finish.
                    override fun handleOnBackPressed() {
                        handleBackPress()
                    }
                }
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_screen, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Same action as the drawer's language item, but without closing the drawer.
            R.id.action_language -> {
                mIQTestAnalytics.logUserClick("menu_language")
                try {
                    LanguageDialogFragment.newInstance(supportFragmentManager)
                } catch (ex: IllegalStateException) {
                    logger.log("E/MainActivity: LanguageDialog IllegalStateException")
                    logger.recordException(ex)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The settings item is only ever made visible here, never hidden again.
     */
    override fun onResume() {
        super.onResume()
        if (consentForm.isPrivacyOptionsRequired) {
            binding.menuDrawer.menuSettings.visibility = View.VISIBLE
        }
        // Loads an ad again when returning to this screen, for example after the tutorial, if
        // consent allows.
        if (canRequestAds) getInterstitialAds().loadAd()
    }

    /**
     * Start listeners for Interstitial ads and consent
     */
    override fun onStart() {
        // Pairs with onStop, so the close listener and the consent listeners act only while the
        // activity is started.
        super.onStart()
        // Set the interstitial ad close listener
        getInterstitialAds().setAdListener(interstitialListener)
        consentForm.setListener(object : ConsentForm.Listener {
            // After the form is dismissed, the settings item is shown if required, and privacy
            // options open if a form is available. The listener is then cleared so this runs only
            // once.
            override fun onConsentFormDismissed() {
                // Called when a consent form has been dismissed.
                if (consentForm.isPrivacyOptionsRequired) {
                    binding.menuDrawer.menuSettings.visibility = View.VISIBLE
                }
                if (consentForm.isConsentFormAvailable) consentForm.showPrivacyOptions(this@MainActivity)
                consentForm.setListener(null)
            }

            override fun onConsentFormError(error: Boolean) {
                // Errors are ignored
            }
        })
        // Listener for canRequestAds updates
        consentForm.setCanRequestAdsListener(object : ConsentForm.CanRequestAdsListener {
            // Only updates the field. The new value takes effect at the next loadAd call in
            // onResume or on a later onCreate.
            override fun onCanRequestAdsChanged(
                canRequestAds: Boolean,
            ) {
                // Called when the canRequestAds has been changed.
                this@MainActivity.canRequestAds = canRequestAds
            }
        })
    }

    /**
     * Remove listeners for Interstitial ads and consent
     */
    override fun onStop() {
        // Removes the listeners set in onStart so callbacks do not reach a stopped activity.
        super.onStop()
        // Removes the interstitial ad close listener
        getInterstitialAds().removeAdListener(interstitialListener)
        consentForm.setListener(null)
        consentForm.setCanRequestAdsListener(null)
    }
}
