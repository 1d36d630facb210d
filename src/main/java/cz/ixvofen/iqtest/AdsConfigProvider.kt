/*
 * Answers the ad library's configuration questions. Readiness comes from the shared ad service,
 * and showing ads also needs the consent form to allow ad requests. Personalisation comes from the
 * stored consent choice. Init settings bundle a fixed list of identifiers, a flag computed from
 * releaseDate, a fixed true and 0.1f.
 */
package cz.ixvofen.iqtest

import adcore.AdConfig
import adconfig.ConsentRegistry
import adcore.InitSettings
import adservice.AdManager
import android.content.Context
import app.ads3.AdPreferences
import org.koin.java.KoinJavaComponent
import java.util.Calendar

class AdsConfigProvider : AdConfig {

    companion object {
        /**
         * Calendar.getInstance() starts from the current moment, and only year, month and day are
         * overwritten. The hour, minute and second therefore stay those of the moment the
         * companion was first initialised.
         */
        val releaseDate: Calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, 2024)
            set(Calendar.MONTH, Calendar.APRIL)
            set(Calendar.DAY_OF_MONTH, 13)
        }
    }

    /**
     * True while the current time is still earlier than releaseDate's timestamp. It is recomputed
     * on each getInitSettings call.
     */
    private fun isBeforeReleaseDate(): Boolean {
        val currentTime = System.currentTimeMillis()
        return releaseDate.timeInMillis > currentTime
    }

    override fun isSdkReady(): Boolean {
        return AdManager.getAdService().isReady()
    }

    /**
     * Both conditions are needed: a ready SDK alone is not enough if consent does not allow ad
     * requests.
     */
    override fun canShowAds(): Boolean {
        return AdManager.getAdService().isReady()
                && ConsentRegistry.getConsentForm().canRequestAds
    }

    override fun getInitSettings(): InitSettings {
        return InitSettings(
            listOf(
                "40D6904580D2C7770581657F87B1BEA2",
                "50B84C0FD8F4B55CAE42121B1D201C27",
                "CDEB86C2D4A9F8D4BE09E5401203B1B5",
                "46F26E0DE4FE0EACC6828FDA1C36DD23",
                "E44C06FB6F4CC5AB2F4BECE19156A271",
                "51961D80F80AFEB15A130F83E0725C97",
                "579EFAA8CAD578822BFA82797F2734CF",
                "A1D91C4E82DCE196B3ED2F9679B8D5B5",
                "71EE5E29357C1727F0FDB3D9ED52BD1C"
            ),
            isBeforeReleaseDate(),
            true,
            0.1f
        )
    }

    override fun isTestMode(): Boolean = false

    override fun isOwnBannerAllowed(): Boolean = true

    /**
     * The choice made on the consent screen, read from the application context Koin holds.
     */
    override fun isPersonalizedAds(): Boolean =
        AdPreferences.isPersonalizedAds(KoinJavaComponent.get(Context::class.java))
}
