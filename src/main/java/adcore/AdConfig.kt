package adcore

/**
 * What the ad parts ask of the app: whether ads may load, how the SDK starts and which banners show.
 */
interface AdConfig {
    fun isSdkReady(): Boolean

    fun canShowAds(): Boolean

    fun getInitSettings(): InitSettings

    fun isTestMode(): Boolean

    fun isOwnBannerAllowed(): Boolean

    fun isPersonalizedAds(): Boolean
}
