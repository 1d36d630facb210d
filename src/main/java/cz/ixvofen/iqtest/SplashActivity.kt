/*
 * Runs the launch screen. It applies a stored language, sets the app id and first-run flag, plays
 * an entry animation, then checks ad consent before leaving for MainActivity. Animator callbacks
 * drive each step. The end of the background entry animation calls requestConsent, which either
 * asks the consent SDK for an update or goes straight to the exit animation. An UNKNOWN status
 * opens ConsentActivity for a result, and its return calls requestConsent again. The end of the
 * exit animation opens MainActivity, and onLanguageSelected is a second route there.
 */
package cz.ixvofen.iqtest

import android.animation.Animator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import analytics.FirebaseEventLogger
import app.ads3.AdPreferences
import cz.ixvofen.iqtest.util.RequestCodes
import java.util.Locale
import java.util.UUID

class SplashActivity : AppCompatActivity(), LanguageDialogFragment.OnLanguageDialogListener {

  private val splashDelay: Long = 500

  private var screenWidth: Int = 0
  private var screenHeight: Int = 0
  /**
   * This flag is set only once the background animator actually starts, after its 500 ms delay, so
   * a resume during that delay starts the entry animation again.
   */
  private var animationStarted: Boolean = false
  private lateinit var  mIQTestAnalytics: FirebaseEventLogger

  override fun onCreate(savedInstanceState: Bundle?) {
    // Window features must be requested before any content is set, so this call comes ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    super.onCreate(savedInstanceState)
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }

    // The locale is applied before setContentView so the layout inflates with the saved language.
    // An empty value keeps the device locale.
    val language = AdPreferences.getLanguage(this)
    if (language.isNotEmpty()) {
      applyLocale(language)
    }

    setContentView(R.layout.activity_splash)

    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    screenHeight = displayMetrics.heightPixels
    screenWidth = displayMetrics.widthPixels

    // This collapses the background to zero height, anchored at its top edge, so the entry
    // animation grows it downward.
    findViewById<FrameLayout>(R.id.background).pivotY = 0F
    findViewById<FrameLayout>(R.id.background).scaleY = 0F

    // An empty app id means no id has been stored yet, so a random UUID is saved. The first-run
    // flag is set only if the session count still equals its initial value; otherwise it is left
    // unchanged.
    if (AdPreferences.getAppId(this).isEmpty()) {
      val uuid = UUID.randomUUID().toString()
      AdPreferences.setAppId(this, uuid)
      if (AdPreferences.getSessionCount(this) == AdPreferences.getInitialSessionCount()) {
        AdPreferences.setFirstRun(this, true)
      }
    } else {
      AdPreferences.setFirstRun(this, false)
    }

    mIQTestAnalytics = FirebaseEventLogger(this)
  }

  override fun onResume() {
    super.onResume()

    if (!animationStarted) {
      startEntryAnimation()
    }
  }

  /**
   * Whatever the result code, returning from ConsentActivity reruns the consent check, deferred
   * until this callback returns.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      RequestCodes.RequestCodeProvider.getRequestCode() -> Handler().post{ requestConsent() }
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  private fun startExitAnimation() {
    findViewById<LinearLayout>(R.id.logo)
      .animate()
      .setDuration(300)
      .alpha(0F)
      .start()
    findViewById<AppCompatTextView>(R.id.titleText)
      .animate()
      .setDuration(300)
      .alpha(0F)
      .start()
    findViewById<ImageView>(R.id.logoIxvofen)
      .animate()
      .setDuration(300)
      .alpha(0F)
      .start()

    // This animation starts at 400 ms, after the 300 ms fades, and grows the background from half
    // to full height. The new listener replaces BackgroundAnimationListener on this view's
    // animator, so the animation's end opens MainActivity instead of requesting consent again.
    findViewById<FrameLayout>(R.id.background)
      .animate()
      .setDuration(1000)
      .scaleY(1F)
      .setStartDelay(400)
      .setInterpolator(AccelerateInterpolator())
      .setListener(ExitAnimationListener(this))
      .start()
  }

  /**
   * This is a staggered reveal. The background grows to half height from 500 ms, and the logo,
   * title and second logo fade in from 500, 700 and 900 ms, the last only to 80% opacity.
   */
  private fun startEntryAnimation() {
    findViewById<FrameLayout>(R.id.background)
      .animate()
      .setDuration(1000)
      .scaleY(0.5F)
      .setStartDelay(500)
      .setInterpolator(DecelerateInterpolator())
      .setListener(BackgroundAnimationListener(this))
      .start()
    findViewById<LinearLayout>(R.id.logo)
      .animate()
      .setStartDelay(500)
      .setDuration(1000)
      .alpha(1F)
      .start()
    findViewById<AppCompatTextView>(R.id.titleText)
      .animate()
      .setStartDelay(700)
      .setDuration(1000)
      .alpha(1F)
      .start()
    findViewById<ImageView>(R.id.logoIxvofen)
      .animate()
      .setInterpolator(DecelerateInterpolator())
      .setStartDelay(900)
      .setDuration(1000)
      .alpha(0.8F)
      .start()
  }

  private fun requestConsent() {
    // If consent is needed, the SDK answers in ConsentUpdateListener; otherwise the screen waits
    // splashDelay and then leaves.
    if (AdPreferences.isConsentNeeded(this)) {
      ConsentInformation.getInstance(this)
        .requestConsentInfoUpdate(arrayOf("pub-0000000000000000"), ConsentUpdateListener(this))
    } else {
      Handler().postDelayed({ startExitAnimation() }, splashDelay)
    }
  }

  private fun openMainActivity() {
    val intent = Intent(this, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivity(intent)
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    finish()
  }

  private fun applyLocale(language: String) {
    var locale = Locale(language)
    // Norwegian needs the country to resolve its resources
    if (language == "no") {
      locale = Locale("no", "NO")
    }

    val displayMetrics = resources.displayMetrics
    val config = resources.configuration

    // API 24 and later take a locale list, while older versions only have the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocales(LocaleList(locale))
    } else {
      config.locale = locale

    }

    resources.updateConfiguration(config, displayMetrics)
  }

  /**
   * An empty code is logged as "skipped" and leaves the saved language unchanged. Both paths
   * continue to MainActivity.
   */
  override fun onLanguageSelected(langCode: String) {
    if (langCode.isNotEmpty()) {
      AdPreferences.setLanguage(applicationContext, langCode)
      mIQTestAnalytics.logSelectedLanguageFirstLaunch(langCode)
      applyLocale(langCode)
    } else {
      mIQTestAnalytics.logSelectedLanguageFirstLaunch("skipped")
    }
    openMainActivity()
  }

  private class ExitAnimationListener(private val splashActivity: SplashActivity) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
      splashActivity.openMainActivity()
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
  }

  private class ConsentUpdateListener(private val splashActivity: SplashActivity) : ConsentInfoUpdateListener {
    override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
      // Only UNKNOWN sends the user to ConsentActivity. A known status, like a failed lookup
      // below, goes on to the exit animation.
      if (consentStatus == ConsentStatus.UNKNOWN) {
        splashActivity.startActivityForResult(
          Intent(splashActivity, ConsentActivity::class.java),
          RequestCodes.RequestCodeProvider.getRequestCode()
        )
      } else {
        splashActivity.startExitAnimation()
      }
    }

    override fun onFailedToUpdateConsentInfo(reason: String) {
      splashActivity.startExitAnimation()
    }
  }

  private class BackgroundAnimationListener(private val splashActivity: SplashActivity) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
      splashActivity.requestConsent()
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
      splashActivity.animationStarted = true
    }
  }
}
