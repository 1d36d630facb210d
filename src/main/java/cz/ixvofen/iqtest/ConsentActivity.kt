package cz.ixvofen.iqtest

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.material.snackbar.Snackbar
import cz.ixvofen.iqtest.util.IQTestAnalytics
import cz.ixvofen.iqtest.util.TextHelper

/**
 * Lets the user pick ad-free, non-personalized or personalized ads. SplashActivity starts it for a
 * result when the consent status comes back UNKNOWN.
 */
class ConsentActivity : AppCompatActivity() {

  private lateinit var mProgressBar: FrameLayout
  private lateinit var mConsentText: TextView
  private lateinit var mIQTestAnalytics: IQTestAnalytics

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_consent)

    mConsentText = findViewById(R.id.consentText)
    mConsentText.text = TextHelper.format(getString(R.string.consentText))
    mProgressBar = findViewById(R.id.progressBar)

    mIQTestAnalytics = IQTestAnalytics(this)
  }

  // The user has to pick one of the consent options, so back only shows a hint
  override fun onBackPressed() {
    Snackbar.make(findViewById(R.id.content), getString(R.string.select_consent_option), Snackbar.LENGTH_SHORT).show()
  }

  /**
   * Finishes without writing any preference or consent status.
   */
  fun onAdFreeOption(view: View) {
    finish()
  }

  fun onNonPersonalizedAdsOption(view: View) {
    mProgressBar.visibility = View.VISIBLE

    // The preferences and the SDK consent status are all written before finish(), so they are in
    // place once this screen closes.
    mIQTestAnalytics.trackConsent(false)
    Prefs.setConsentRequired(this, false)
    Prefs.setPersonalizedAds(this, false)

    val consentInformation = ConsentInformation.getInstance(this)
    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED)

    finish()
  }

  fun onPersonalizedAdsOption(view: View) {
    mProgressBar.visibility = View.VISIBLE

    mIQTestAnalytics.trackConsent(true)
    Prefs.setConsentRequired(this, false)
    Prefs.setPersonalizedAds(this, true)

    val consentInformation = ConsentInformation.getInstance(this)
    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED)

    finish()
  }
}
