/*
 * Stores an entry can target through its flavor, which findAd compares against AdSource.source.
 */
package ads

enum class  Store {
    GOOGLE_PLAY,
    HUAWEI_APP_GALLERY
}
