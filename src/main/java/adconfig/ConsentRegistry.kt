package adconfig

import consent.ConsentForm

/**
 * Holds the one consent form the whole app shares.
 */
object ConsentRegistry {
    private val consentForm = ConsentForm()

    fun getConsentForm(): ConsentForm = consentForm
}
