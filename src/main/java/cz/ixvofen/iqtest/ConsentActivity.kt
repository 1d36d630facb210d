/*
 * Shows the ad consent screen and records the user's choice. Each option method takes a View, so
 * the layout's buttons can call it by name. The personalized and non-personalized handlers log the
 * click, store the choice in AdPreferences, set the matching status in the consent SDK and close
 * the screen. SplashActivity starts this screen for a result and checks consent again once it
 * finishes.
 */
package cz.ixvofen.iqtest

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import androidx.core.text.HtmlCompat
import analytics.FirebaseEventLogger
import app.ads3.AdPreferences
import com.google.android.material.snackbar.Snackbar

class ConsentActivity : AppCompatActivity() {

  private lateinit var mProgressBar: FrameLayout
  private lateinit var mConsentText: TextView
  private lateinit var mIQTestAnalytics: FirebaseEventLogger

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_consent)

    mConsentText = findViewById(R.id.consentText)
    // The consent text resource holds HTML markup, so it is parsed into styled text rather than
    // shown as raw tags.
    mConsentText.text = HtmlCompat.fromHtml(getString(R.string.consentText), HtmlCompat.FROM_HTML_MODE_LEGACY)
    mProgressBar = findViewById(R.id.progressBar)

    mIQTestAnalytics = FirebaseEventLogger(this)
  }

  // The user has to pick one of the consent options, so back only shows a hint
  override fun onBackPressed() {
    Snackbar.make(findViewById(android.R.id.content), getString(R.string.select_consent_option), Snackbar.LENGTH_SHORT).show()
  }

  /**
   * Closes without storing a choice or changing the consent status, and SplashActivity then runs
   * its consent check again.
   */
  fun onAdFreeOption(view: View) {
    finish()
  }

  fun onNonPersonalizedAdsOption(view: View) {
    mProgressBar.visibility = View.VISIBLE

    mIQTestAnalytics.logUserClick("consent_non_personalized")
    AdPreferences.setConsentRequired(this, false)
    AdPreferences.setPersonalizedAds(this, false)

    val consentInformation = ConsentInformation.getInstance(this)
    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED)

    finish()
  }

  fun onPersonalizedAdsOption(view: View) {
    mProgressBar.visibility = View.VISIBLE

    mIQTestAnalytics.logUserClick("consent_personalized")
    AdPreferences.setConsentRequired(this, false)
    AdPreferences.setPersonalizedAds(this, true)

    val consentInformation = ConsentInformation.getInstance(this)
    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED)

    finish()
  }
}
