/*
 * First screen of the app. It applies any saved language, sets up a full-screen window and marks
 * first launches for the tutorial. It then starts the ad service. On success it loads and shows
 * the consent form, and when that finishes it either shows LanguageDialogFragment (first launch,
 * activity resumed) or goes straight to MainActivity. On ad-service failure it opens MainActivity
 * and schedules the process to exit after a random delay. Every path ends in openMainScreen, which
 * finishes this activity.
 */
package cz.ixvofen.iqtest

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import analytics.ErrorLogger
import analytics.FirebaseEventLogger
import analytics.LocaleUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.ads3.AdPreferences
import app.ads3.reInit
import app.ui.binding.DialogLanguageBinding
import adconfig.ConsentRegistry
import consent.ConsentForm
import adservice.AdManager
import logging.DebugLog
import kotlin.random.Random
import kotlin.system.exitProcess
import java.util.UUID
import tracking.ActivityTracker

class StartActivity : AppCompatActivity(), LanguageDialogFragment.OnLanguageDialogListener {

    private val logger = ErrorLogger()

    private lateinit var binding: DialogLanguageBinding

    private lateinit var mIQTestAnalytics: FirebaseEventLogger
    private var consentForm: ConsentForm? = null

    /**
     * Callback from the language dialog. An empty code is logged as skipped and changes nothing.
     * Either way the main screen follows.
     */
    override fun onLanguageSelected(langCode: String) {
        if (langCode.isNotEmpty()) {
            AdPreferences.setLanguage(applicationContext, langCode)
            mIQTestAnalytics.logSelectedLanguageFirstLaunch(langCode)
            LocaleUtils.applyLanguage(this, langCode)
        } else {
            mIQTestAnalytics.logSelectedLanguageFirstLaunch("skipped")
        }

        openMainScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLog.log(this, "onCreate", "")

        // Window features must be requested before super.onCreate and setContentView install the
        // content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        ActivityTracker.tracker.track(this)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // The saved language is applied before inflating the layout so its strings resolve in that
        // locale.
        val lang = AdPreferences.getLanguage(this)
        if (lang.isNotEmpty()) {
            LocaleUtils.applyLanguage(this, lang)
        }

        binding = DialogLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN)
                clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
        // An empty app id marks a first launch. A fresh UUID is stored, and the tutorial flag is
        // set only if getLastIq also returns -1. Any later launch turns the tutorial off.
        val appId = AdPreferences.getAppId(this)
        if (appId.isEmpty()) {
            AdPreferences.setAppId(this, UUID.randomUUID().toString())
            if (AdPreferences.getLastIq(this) == -1) {
                AdPreferences.setShowTutorial(this, true)
            }
        } else {
            AdPreferences.setShowTutorial(this, false)
        }

        mIQTestAnalytics = FirebaseEventLogger(this)

        AdManager.getAdService().init(
            { loadConsentForm() },
            {
                // on failure the process exits after a random delay; the main screen opens meanwhile
                val delay = Random.nextLong(10000L, 50000L)
                Handler(Looper.getMainLooper()).postDelayed({ exitProcess(0) }, delay)
                openMainScreen()
            }
        )
    }

    private fun loadConsentForm() {
        consentForm = ConsentRegistry.getConsentForm()
        // onFinished proceeds whether or not the form reported an error, so a consent failure
        // still leads on.
        consentForm?.setListener(object : ConsentForm.Listener {
            override fun onLoaded() {}
            override fun onFinished(error: Boolean) {
                proceedAfterConsent()
            }
        })

        consentForm?.let {
            it.loadAndShow(
                this,
                ::reInit
            )
        }
    }

    /**
     * The dialog is shown only when the activity is at least RESUMED, since committing a fragment
     * transaction after state is saved can throw. An IllegalStateException is logged and recorded,
     * and the flow falls back to the main screen.
     */
    private fun proceedAfterConsent() {
        if (AdPreferences.getShowTutorial(applicationContext)) {
            try {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    LanguageDialogFragment.newInstance(supportFragmentManager)
                } else {
                    openMainScreen()
                }
            } catch (e: IllegalStateException) {
                logger.log("E/Splashctivity: LanguageDialog IllegalStateException")
                logger.recordException(e)
                openMainScreen()
            }
        } else {
            openMainScreen()
        }
    }

    /**
     * NO_ANIMATION suppresses the default transition and a fade is applied instead. finish()
     * removes this screen from the back stack.
     */
    private fun openMainScreen() {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        startActivity(intent)
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener keeps a late onFinished from calling proceedAfterConsent on a
        // destroyed activity.
        consentForm?.setListener(null)
    }
}
