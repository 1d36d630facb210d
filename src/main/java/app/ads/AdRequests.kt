package app.ads

import android.os.Bundle
import com.google.android.gms.ads.AdRequest

/**
 * The request AdMobBanner, AdMobInterstitial and AdMobRewarded load with; "npa" = "1" asks for
 * non-personalised ads.
 */
internal fun createAdRequest(forceNonPersonalisedAds: Boolean): AdRequest {
    val builder = AdRequest.Builder()
    // Since we're using `extras`, we need to specify the adapter class
    if (forceNonPersonalisedAds) {
        val extras = Bundle()
        extras.putString("npa", "1")
        builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter::class.java, extras)
    }
    return builder.build()
}
