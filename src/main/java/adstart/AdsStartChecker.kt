/*
 * Decides whether ads can start on this device. check looks for an active network first, then for
 * a hosts file line that maps a known ad host, then for an installed ad-blocking app, and returns
 * the first failing condition or Ok. The hosts file path can be swapped through the constructor.
 */
package adstart

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import java.io.File

/**
 * Why ads may not start on this device; App and Hosts carry what was found.
 */
sealed class AdsStartCondition {
    data class App(val reason: String) : AdsStartCondition()
    data class Hosts(val reason: String) : AdsStartCondition()
    object Network : AdsStartCondition()
    object Ok : AdsStartCondition()
}

class AdsStartChecker(private val hostsFile: File = File("/system/etc/hosts")) {

    private val adHosts = setOf(
        "googleads.g.doubleclick.net",
        "pagead2.googlesyndication.com",
        "googleadservices.com",
        "admob.com"
    )

    private val adBlockingApps = listOf(
        "org.adaway",
        "com.adguard.android",
        "org.blokada.fem.fdroid",
        "eu.faircode.netguard",
        "org.jak_linux.dns66",
        "org.adblockplus.android"
    )

    fun check(context: Context): AdsStartCondition {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        if (connectivity.activeNetworkInfo == null) return AdsStartCondition.Network
        mappedAdHost()?.let { return AdsStartCondition.Hosts(it) }
        installedAdBlocker(context.packageManager)?.let { return AdsStartCondition.App(it) }
        return AdsStartCondition.Ok
    }

    /**
     * The first ad host that a hosts line maps to an address, comments left out.
     */
    private fun mappedAdHost(): String? {
        // An unreadable or absent hosts file counts as no blocking.
        if (!hostsFile.canRead()) return null
        return hostsFile.readLines().firstNotNullOfOrNull { line ->
            line.substringBefore('#').trim().split(Regex("\\s+")).drop(1).firstOrNull { it in adHosts }
        }
    }

    private fun installedAdBlocker(packageManager: PackageManager): String? =
        adBlockingApps.firstOrNull {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and the catch turns that into false, so the first installed blocker's package
                // name is returned.
                packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
}
