/*
 * Sets up the app process: the container context is built before the base context attaches, and
 * onCreate starts dependency injection and points AdSource at the Google Play store with an
 * AdsConfigProvider and debug off. It then runs an integrity check, logs the app flavor and the
 * ads start condition, and forces light mode. Last, it clears stored test results after an upgrade
 * from an older version.
 */
package cz.ixvofen.iqtest

import ads.Store
import core.AdSource
import adstart.AdsStartChecker
import adstart.AdsStartCondition
import analytics.ErrorLogger
import analytics.FirebaseEventLogger
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import container.ContainerApplication
import container.ContainerBuilder
import integrity.AdManager
import logging.DebugLog
import app.ads3.AdPreferences
import app.ads3.DiBootstrap
import kotlin.random.Random
import kotlin.system.exitProcess

class App : ContainerApplication() {

    override fun attachBaseContext(newBase: Context) {
        // The container gets newBase before super.attachBaseContext attaches it as the
        // application's base context.
        ContainerBuilder.buildContext(newBase)
        super.attachBaseContext(newBase)
    }

    override fun onCreate() {
        super.onCreate()

        DebugLog.log(this, "onCreate", "")
        DiBootstrap.startDependencyInjection(this)

        AdSource.useStore(Store.GOOGLE_PLAY)
        AdSource.useConfig(AdsConfigProvider())
        AdSource.debugOptions().enabled(false)

        appContext = this

        val integrityCheck = AdManager.checker()
        integrityCheck.configure(
            "0#C%O\$9%5#C%1%X#5069\$4%E1B7#E4\$61\$1#X#5BE#04%0%BF#A\$1\$60X%1#C%X\$E",
            "XX%E%0\$B2F%X%B#F2O\$6#F%5#0B\$CFB\$0#A#O%5E%O90#F9\$F5#A\$0OX95#2E"
        )
        // Success does nothing; on failure the reason is recorded as a RuntimeException prefixed
        // "ichk:" and the process exits with status 0 after a random delay from 10000 up to, but
        // not including, 50000 milliseconds.
        integrityCheck.verify({}, { failReason ->
            ErrorLogger().recordException(RuntimeException("ichk:$failReason"))
            // Terminate the process after a random delay
            Handler(Looper.getMainLooper()).postDelayed({
                exitProcess(0)
            }, Random.nextLong(10000, 50000))
        })

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val firebaseLogger = FirebaseEventLogger(this)
        firebaseLogger.logAppFlavor()

        // Check the conditions for starting ads and log the outcome
        AdsStartChecker().also { checker ->
            val initResult = checker.check(this)
            // App and Hosts carry a reason string; Network and Ok are logged with an empty reason.
            when (initResult) {
                is AdsStartCondition.App -> firebaseLogger.logAdsStartCondition("app", initResult.reason)
                is AdsStartCondition.Hosts -> firebaseLogger.logAdsStartCondition("hosts", initResult.reason)
                AdsStartCondition.Network -> firebaseLogger.logAdsStartCondition("network", "")
                AdsStartCondition.Ok -> firebaseLogger.logAdsStartCondition("ok", "")
            }
        }

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        checkAppVersion()
    }

    private fun checkAppVersion() {
        val prevAppVersion = AdPreferences.getPrevAppVersion(this)

        // A stored version below 68 resets the last IQ to -1 and clears the last and unfinished
        // answers; storing 85 afterwards means, e.g., prev 60 triggers the reset once and the next
        // launch reads 85 and skips it.
        if (prevAppVersion < 68) {
            AdPreferences.setLastIq(this, -1)
            AdPreferences.setLastAnswers(this, "")
            AdPreferences.clearUnfinishedAnswers(this)
        }
        AdPreferences.setPrevAppVersion(this, 85)
    }

    companion object {
        private var appContext: Context? = null
    }

}
