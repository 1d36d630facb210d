/*
 * Wraps one AdMob AdView. The view is created from the context, sized to the window width and
 * attached to an optional container, and it forwards SDK ad events to an AdEventListener and an
 * optional AdAnalyticsListener. loadBanner must run before loadAd, because it sets the ad unit id
 * and size that loadAd's request relies on and installs the listener that reports the outcome. The
 * AdEventListener can be swapped or cleared at any time, since each callback reads the field when
 * it fires.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.FrameLayout
import adcore.AdAnalyticsListener
import adcore.AdEventListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import logging.DebugLog as AdLogger

class AdMobBanner(
    private val appContext: Context,
    private val analyticsListener: AdAnalyticsListener?,
    private val backgroundColor: Int,
    private val bannerSize: BannerSize
) {
    /**
     * Chooses which adaptive anchored size createAdSize asks the SDK for: one for the current
     * orientation, or one fixed to portrait.
     */
    enum class BannerSize {
        CurrentOrientationAnchoredAdaptiveBannerAdSize,
        PortraitAnchoredAdaptiveBannerAdSize
    }

    private val adView = AdView(appContext)
    /**
     * Falls back to "unknown" when the context is not an Activity; the name is sent with opened
     * and clicked analytics events.
     */
    private val activityName = (appContext as? Activity)?.javaClass?.simpleName ?: "unknown"
    private var listener: AdEventListener? = null

    /**
     * Turns the window width in pixels into a dp width for the adaptive size. On API 30 and later
     * the density is densityDpi divided by the 160 dpi default, so a 1080 px window at 420 dpi
     * gives 1080 / 2.625 = 411 dp. Older versions read widthPixels and density from the default
     * display instead.
     */
    private fun createAdSize(): AdSize {
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val widthDp: Float
        val density: Float

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.getCurrentWindowMetrics()
            widthDp = windowMetrics.getBounds().width().toFloat()
            density = appContext.getResources().getConfiguration().densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.getDefaultDisplay().getMetrics(displayMetrics)
            widthDp = displayMetrics.widthPixels.toFloat()
            density = displayMetrics.density
        }

        // Truncates toward zero, so a width of 411.4 dp becomes 411.
        val adWidth = (widthDp / density).toInt()

        return when(bannerSize){
            BannerSize.CurrentOrientationAnchoredAdaptiveBannerAdSize -> {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, adWidth)
            }
            BannerSize.PortraitAnchoredAdaptiveBannerAdSize -> {
                AdSize.getPortraitAnchoredAdaptiveBannerAdSize(appContext, adWidth)
            }
        }
    }

    fun clearListener() {
        listener = null
    }

    fun loadBanner(
        adId: String,
        adContainer: FrameLayout?
    ) {
        adView.setAdUnitId(adId)
        adView.setAdSize(createAdSize())
        // A null container leaves the view unattached, but the ad still gets its id, size and
        // listener.
        adContainer?.addView(adView)

        adView.setAdListener(object : AdListener() {

            override fun onAdLoaded() {
                AdLogger.log("AdMobBanner", "loaded", "")
                // Elevation and background colour are applied only once an ad has loaded, not when
                // the view is added.
                adView.setElevation(8f)
                adView.setBackgroundColor(backgroundColor)
                listener?.onAdLoaded()
                analyticsListener?.onBannerLoaded(adView.getAdUnitId())
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                AdLogger.log("AdMobBanner", "failed", error.message)
                analyticsListener?.onBannerFailedToLoad(adView.getAdUnitId(), error.message)
                listener?.onAdFailedToLoad()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
                analyticsListener?.onBannerClosed(adView.getAdUnitId())
            }

            override fun onAdOpened() {
                analyticsListener?.onBannerOpened(adView.getAdUnitId(), activityName)
            }

            override fun onAdClicked() {
                analyticsListener?.onBannerClicked(adView.getAdUnitId(), activityName)
            }
        })
    }

    fun loadAd(
        productionAdsAllowed: Boolean,
        forceNonPersonalisedAds: Boolean,
    ) {
        // When ads are not allowed the call only logs, so no listener callback fires.
        if (productionAdsAllowed) {
            val adUnitId = adView.getAdUnitId()
            AdLogger.log("AdMobBanner", "loadAd", adUnitId)
            val adRequest = createAdRequest(forceNonPersonalisedAds)
            adView.loadAd(adRequest)
        } else {
            AdLogger.log("AdMobBanner", "loadAd", "load not allowed")
        }
    }

    fun setListener(listener: AdEventListener?) {
        this.listener = listener
    }

    fun setVisibility(visibility: Int) {
        adView.setVisibility(visibility)
    }
}
