/*
 * Records local ad events. Each AdLocalSettings callback first writes a debug line tagged with
 * this instance and an event name, then sends the same unit id and ad id to the analytics logger.
 */
package app.ads3

import android.app.Application
import analytics.FirebaseEventLogger
import adlocal.AdLocalSettings
import logging.DebugLog as AdEventLog

class AdEventForwarder(application: Application) : AdLocalSettings {
    private val analytics = FirebaseEventLogger(application)

    override fun onAdManaged(adUnitId: String, adId: String) {
        // The message reads as unit id, a spaced dash and ad id, for example "unit1 - ad7".
        AdEventLog.log(this, "onManage", "$adUnitId - $adId")
        analytics.logAdLocalManage(adUnitId, adId)
    }

    override fun onAdShown(adUnitId: String, adId: String) {
        AdEventLog.log(this, "onShow", "$adUnitId - $adId")
        analytics.logAdLocalShow(adUnitId, adId)
    }

    override fun onAdClicked(adUnitId: String, adId: String) {
        AdEventLog.log(this, "onClicked", "$adUnitId - $adId")
        analytics.logAdLocalClick(adUnitId, adId)
    }
}
