/*
 * Starts Koin with the application context and the modules from appModules, turning off Koin's own
 * logging and letting later definitions override earlier ones. startKoin fails if Koin is already
 * running, so this runs once per process.
 */
package app.ads3

import android.content.Context
import di.appModules
import kotlin.jvm.JvmStatic
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

object DiBootstrap {

    @JvmStatic
    fun startDependencyInjection(appContext: Context) {
        startKoin {
            androidLogger(Level.NONE)
            androidContext(appContext)
            modules(appModules()).allowOverride(true)
        }
    }
}
