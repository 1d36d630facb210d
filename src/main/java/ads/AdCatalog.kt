/*
 * Holds a fixed in-memory list of ads that link to the store pages of other apps, plus two lookups
 * over it. Each product has one entry per pair of ad type and store. A caller first gets the
 * distinct product names from productNames and picks one. It then asks findAd for the entry of the
 * wanted type that also matches AdSource.source. The list is a mutable top-level value shared by
 * every caller, and both lookups read it in its current order.
 */
package ads

import logging.DebugLog
import core.AdSource

/**
 * Sixteen entries: four products, each with FullScreen and BannerSmall for both stores, and no
 * BannerBig entry, so findAd with BannerBig finds nothing unless entries are added. Within a
 * product the text and image ids are shared. The background is a drawable id in some entries and a
 * colour id in others, so code that renders it has to accept either. The Huawei babycaretracker
 * entries have no market link, only a web address.
 */
val ads = arrayListOf(
    AdData("xmasbell", AdType.FullScreen, Store.GOOGLE_PLAY,
           Layout.Generic, null, R.string.xmasbellTitle, R.string.xmasbellDescription, R.string.xmasbellLongDescription,
        R.drawable.xmasbellImage, R.drawable.xmasbellBackground, R.color.xmasbellForeground,
        "https://play.google.com/store/apps/details?id=com.example.appone",
        "market://details?id=com.example.appone"),
    AdData("xmasbell", AdType.FullScreen, Store.HUAWEI_APP_GALLERY,
           Layout.Generic, null, R.string.xmasbellTitle, R.string.xmasbellDescription, R.string.xmasbellLongDescription,
        R.drawable.xmasbellImage, R.drawable.xmasbellBackground, R.color.xmasbellForeground,
        "https://appgallery.huawei.com/#/app/APP_ID_1",
        "market://details?id=com.example.appone"),
    AdData("xmasbell", AdType.BannerSmall, Store.GOOGLE_PLAY,
            Layout.Generic, null, R.string.xmasbellTitle, R.string.xmasbellDescription, R.string.xmasbellLongDescription,
            R.drawable.xmasbellImage, R.drawable.xmasbellBackground, R.color.xmasbellForeground,
            "https://play.google.com/store/apps/details?id=com.example.appone",
            "market://details?id=com.example.appone"),
    AdData("xmasbell", AdType.BannerSmall, Store.HUAWEI_APP_GALLERY,
           Layout.Generic, null, R.string.xmasbellTitle, R.string.xmasbellDescription, R.string.xmasbellLongDescription,
        R.drawable.xmasbellImage, R.drawable.xmasbellBackground, R.color.xmasbellForeground,
        "https://appgallery.huawei.com/#/app/APP_ID_1",
        "market://details?id=com.example.appone"),

    AdData("iqtest", AdType.FullScreen, Store.GOOGLE_PLAY,
            Layout.Generic, null, R.string.iqtestTitle, R.string.iqtestDescription, R.string.iqtestLongDescription,
            R.drawable.iqtestImage, R.color.iqtestBackground, R.color.iqtestForeground,
            "https://play.google.com/store/apps/details?id=com.example.apptwo",
            "market://details?id=com.example.apptwo"),
    AdData("iqtest", AdType.FullScreen, Store.HUAWEI_APP_GALLERY,
            Layout.Generic, null, R.string.iqtestTitle, R.string.iqtestDescription, R.string.iqtestLongDescription,
            R.drawable.iqtestImage, R.color.iqtestBackground, R.color.iqtestForeground,
            "https://appgallery.huawei.com/#/app/APP_ID_2",
            "market://details?id=com.example.apptwo"),
    AdData("iqtest", AdType.BannerSmall, Store.GOOGLE_PLAY,
           Layout.Generic, null, R.string.iqtestTitle, R.string.iqtestDescription, R.string.iqtestLongDescription,
        R.drawable.iqtestImage, R.drawable.iqtestBannerBackground, R.color.iqtestForeground,
        "https://play.google.com/store/apps/details?id=com.example.apptwo",
        "market://details?id=com.example.apptwo"),
    AdData("iqtest", AdType.BannerSmall, Store.HUAWEI_APP_GALLERY,
           Layout.Generic, null, R.string.iqtestTitle, R.string.iqtestDescription, R.string.iqtestLongDescription,
        R.drawable.iqtestImage, R.drawable.iqtestBannerBackground, R.color.iqtestForeground,
        "https://appgallery.huawei.com/#/app/APP_ID_2",
        "market://details?id=com.example.apptwo"),


    AdData("babycaretracker", AdType.FullScreen, Store.GOOGLE_PLAY,
        Layout.Generic, null, R.string.babycareTitle, R.string.babycareDescription, R.string.babycareLongDescription,
        R.drawable.babycareImage, R.color.babycareBackground, R.color.babycareForeground,
        "https://play.google.com/store/apps/details?id=com.example.appthree",
        "market://details?id=com.example.appthree"),
    AdData("babycaretracker", AdType.FullScreen, Store.HUAWEI_APP_GALLERY,
            Layout.Generic, null, R.string.babycareTitle, R.string.babycareDescription, R.string.babycareLongDescription,
            R.drawable.babycareImage, R.color.babycareBackground, R.color.babycareForeground,
            "https://appthree.example", null),
    AdData("babycaretracker", AdType.BannerSmall, Store.GOOGLE_PLAY,
        Layout.Generic, null, R.string.babycareTitle, R.string.babycareDescription, R.string.babycareLongDescription,
        R.drawable.babycareImage, R.drawable.babycareBannerBackground, R.color.babycareForeground,
        "https://play.google.com/store/apps/details?id=com.example.appthree",
        "market://details?id=com.example.appthree"),
    AdData("babycaretracker", AdType.BannerSmall, Store.HUAWEI_APP_GALLERY,
            Layout.Generic, null, R.string.babycareTitle, R.string.babycareDescription, R.string.babycareLongDescription,
            R.drawable.babycareImage, R.drawable.babycareBannerBackground, R.color.babycareForeground,
            "https://appthree.example", null),

    AdData("personalitytest", AdType.FullScreen, Store.GOOGLE_PLAY,
            Layout.Generic, null, R.string.personalityTitle, R.string.personalityDescription, R.string.personalityLongDescription,
            R.drawable.personalityImage, R.color.personalityBackground, R.color.personalityForeground,
            "https://play.google.com/store/apps/details?id=com.example.appfour",
            "market://details?id=com.example.appfour"),
    AdData("personalitytest", AdType.FullScreen, Store.HUAWEI_APP_GALLERY,
            Layout.Generic, null, R.string.personalityTitle, R.string.personalityDescription, R.string.personalityLongDescription,
            R.drawable.personalityImage, R.color.personalityBackground, R.color.personalityForeground,
            "https://appgallery.huawei.com/#/app/APP_ID_3",
            "market://details?id=com.example.appfour"),
    AdData("personalitytest", AdType.BannerSmall, Store.GOOGLE_PLAY,
            Layout.Generic, null, R.string.personalityTitle, R.string.personalityDescription, R.string.personalityLongDescription,
            R.drawable.personalityImage, R.color.personalityBackground, R.color.personalityForeground,
            "https://play.google.com/store/apps/details?id=com.example.appfour",
            "market://details?id=com.example.appfour"),
    AdData("personalitytest", AdType.BannerSmall, Store.HUAWEI_APP_GALLERY,
            Layout.Generic, null, R.string.personalityTitle, R.string.personalityDescription, R.string.personalityLongDescription,
            R.drawable.personalityImage, R.color.personalityBackground, R.color.personalityForeground,
            "https://appgallery.huawei.com/#/app/APP_ID_3",
            "market://details?id=com.example.appfour")
)

/**
 * Returns the first entry whose type, product name and flavor all match, or null when none does.
 * The search is linear in list order, so if two entries share all three keys the earlier one wins.
 * An unknown product name or a type absent from the list yields null rather than an error.
 */
fun ArrayList<AdData>.findAd(productName: String, adType: AdType): AdData? {
    // Logs the request before searching, so a failed lookup still records what was asked for.
    DebugLog.log(this, "findAd", "$productName - $adType")

    // Only ads targeting the store this build is distributed through
    val ad = this.firstOrNull {
            // All three conditions must hold, and the name comparison is exact and case-sensitive,
            // e.g. "IQTest" would not match "iqtest".
            it.type == adType && it.productName == productName &&
            ( it.flavor == AdSource.source)
    }

    // ad is nullable, and in Kotlin toString on a null reference yields the text "null", so a miss
    // is logged without throwing.
    DebugLog.log(this, "findAd", ad.toString())

    return ad
}

/**
 * Collects the distinct product names, ignoring type and store, so the sixteen entries collapse to
 * four names. The HashSet has no defined order, and its type matches what the ProductRotator
 * constructor takes. A name in the set does not mean findAd will find it for every type, e.g.
 * BannerBig.
 */
fun ArrayList<AdData>.productNames(): HashSet<String> {
    return map { it.productName } .toHashSet()
}
