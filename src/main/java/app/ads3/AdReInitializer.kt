/*
 * Looks up the AdInitializer held by Koin and runs its initialize again.
 */
package app.ads3

import logging.DebugLog
import org.koin.java.KoinJavaComponent.inject

fun reInit() {
    DebugLog.log("AdInitializer", "reInitAds", "")
    val adInitializer: AdInitializer by inject(AdInitializer::class.java)
    adInitializer.initialize()
}
