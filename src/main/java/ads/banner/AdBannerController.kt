/*
 * Shows one locally sourced banner ad at a time inside a host FrameLayout and reports shows,
 * clicks and close taps to an optional listener. Ads of the chosen size are loaded once at
 * construction, and each loadAd call takes the next product name from the rotator and looks up its
 * ad. showAd builds a fresh ComposeView for that ad and swaps it into the container, so
 * setContainer should be called before loadAd for anything to appear. Click and close taps share
 * one throttle timestamp.
 */
package ads.banner

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ads.AdData
import ads.AdType
import ads.ProductRotator
import ads.findAd
import ads.productNames
import app.banner.CompGenericBannerSmall
import adlocal.AdLocalSettings
import core.AdSource
import logging.DebugLog as AdLogger
import analytics.AppLinks

class AdBannerController(
    private val appContext: Context,
    private val adUnitId: String,
    private val backgroundColor: Int,
    private val isBigBanner: Boolean,
    private val includeProducts: ArrayList<String>,
    private val excludeProducts: ArrayList<String>
) {
    /**
     * Time of the last throttled task that ran; starting at 0 means the first tap always runs.
     */
    private var lastTaskTime = 0L
    private var listener: AdLocalSettings? = null
    private val adsSource = AdSource.localFactory()
    /**
     * Ads are loaded only here, filtered by size and by the include and exclude product lists, so
     * later changes to those lists have no effect.
     */
    private val adDataList = adsSource.loadAds(
        if (isBigBanner) AdType.BannerBig else AdType.BannerSmall,
        includeProducts, excludeProducts)
    private val adSelector = ProductRotator(adDataList.productNames())

    private val bannerSize = if (isBigBanner) AdType.BannerBig else AdType.BannerSmall

    private var container: FrameLayout? = null
    private var composeView: ComposeView? = null

    /**
     * Runs the task only if more than 1000 ms have passed since the last run: a run at 5000 blocks
     * taps at 5800 and 6000, while a tap at 6001 runs.
     */
    private fun throttle(task: () -> Unit) {
        val now = System.currentTimeMillis()
        if (now > lastTaskTime + 1000) {
            lastTaskTime = now
            task()
        }
    }

    private fun showAd(adData: AdData) {
        // The listener is told about the show before the view is built or attached.
        listener?.onAdShown(adUnitId, adData.productName)

        // A new ComposeView is made on every show and replaces the previous one in composeView.
        composeView = ComposeView(appContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            setContent {

                CompGenericBannerSmall(

                    productName = adData.productName,
                    title = adData.title?.let { stringResource(it) },
                    footer = adData.description?.let { stringResource(it) },
                    subtitle = adData.longDescription?.let { stringResource(it) },
                    imageRes = adData.image,
                    iconRes = adData.background,
                    footerColor = adData.foregroundColor?.let { colorResource(it) }
                        ?: Color.Unspecified,
                    backgroundColor = Color(backgroundColor),
                    onClick = {
                        throttle {
                            // marketUrl is opened when present, and webUrl is used when marketUrl
                            // is null.
                            listener?.onAdClicked(adUnitId, adData.productName)
                            // Prefer the container's Activity context, fall back to the view's own context
                            adData.marketUrl?.let { url ->
                                AdLogger.log(this, "marketUrl", url)
                                (container?.context as? Activity)?.let { activity ->
                                    AppLinks.openUrl(activity, url)
                                } ?: AppLinks.openUrl(context, url)
                            } ?: adData.webUrl?.let { url ->
                                AdLogger.log(this, "webUrl", url)
                                (container?.context as? Activity)?.let { activity ->
                                    AppLinks.openUrl(activity, url)
                                } ?: AppLinks.openUrl(context, url)
                            }
                        }
                    },
                    onClose = if (adsSource.isCloseAllowed()) {
                        { throttle { listener?.onAdManaged(adUnitId, adData.productName) } }
                    } else {
                        // A null handler gives the banner no close action when the source
                        // disallows closing.
                        null
                    }
                )
            }
        }
        // With no container set, the new view is kept in composeView but never attached.
        container?.apply {
            removeAllViews()
            addView(composeView)
        }
    }

    @Suppress("unused")
    fun release() {
        composeView = null
        listener = null
        container = null
    }

    /**
     * Only the new container's children are removed, and the old container keeps whatever it held.
     */
    fun setContainer(adContainer: FrameLayout?) {
        container = adContainer
        adContainer?.removeAllViews()
    }

    fun loadAd(productionAdsAllowed: Boolean) {
        // Both gates must pass, and otherwise the current banner stays as it is.
        if (productionAdsAllowed && adsSource.isReady()) {
            AdLogger.log(this, "loadAd", adUnitId)
            val productName = adSelector.next()
            // The rotator has already advanced, so a product with no ad of this size is skipped
            // and nothing new is shown.
            adDataList.findAd(productName, bannerSize)?.let {
                showAd(it)
            }

        } else {
            AdLogger.log(this, "loadAd", "load not allowed")
        }
    }

    fun setListener(newListener: AdLocalSettings?) {
        listener = newListener
    }

    fun setVisibility(visibility: Int) {
        // This affects only the current view and does nothing before the first ad is shown.
        composeView?.visibility = visibility
    }
}
