package adlocal

/**
 * Events of the app's own promo banners (AdBannerController), by banner unit id and product.
 */
interface AdLocalSettings {
    fun onAdManaged(adUnitId: String, adId: String)

    fun onAdShown(adUnitId: String, adId: String)

    fun onAdClicked(adUnitId: String, adId: String)
}
