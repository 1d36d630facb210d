/*
 * Ad formats an entry can have; the catalog uses only BannerSmall and FullScreen.
 */
package ads

enum class AdType {
    BannerSmall,
    BannerBig,
    FullScreen
}
