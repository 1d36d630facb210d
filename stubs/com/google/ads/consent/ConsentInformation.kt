// Stand-in for the old consent SDK (com.google.ads.consent): the consent status set here is kept
// in shared preferences, and an info update answers it (UNKNOWN until one is set) on the main
// thread after the call returns.
package com.google.ads.consent

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)

    fun onFailedToUpdateConsentInfo(reason: String)
}

class ConsentInformation private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("consentInformation", Context.MODE_PRIVATE)

    fun setConsentStatus(status: ConsentStatus) {
        prefs.edit().putString(KEY_STATUS, status.name).apply()
    }

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        val status = ConsentStatus.valueOf(prefs.getString(KEY_STATUS, null) ?: ConsentStatus.UNKNOWN.name)
        Handler(Looper.getMainLooper()).post { listener.onConsentInfoUpdated(status) }
    }

    companion object {
        private const val KEY_STATUS = "consentStatus"

        fun getInstance(context: Context) = ConsentInformation(context.applicationContext)
    }
}
