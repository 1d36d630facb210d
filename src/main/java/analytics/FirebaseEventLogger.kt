/*
 * Wraps one FirebaseAnalytics handle and turns app happenings (ad lifecycle steps for banner,
 * interstitial, rewarded and local ads, test scores, language choices, clicks and screen entries)
 * into named analytics events. Most methods build a fresh Bundle of string parameters, or pass
 * null, and make one logEvent call. The test-score methods send two events per call, and the
 * show-state methods pick one of two event names. The private enabled flag gates every event
 * method, while the two user-property setters bypass it. No state is shared besides the handle and
 * that flag, so the methods can be called in any order.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import events.ActivityEnterEvent
import events.FunnelEvent

class FirebaseEventLogger(context: Context) {

    /**
     * getInstance hands back the process-wide FirebaseAnalytics object, so every logger instance
     * reports into the same stream.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)
    /**
     * Checked first by every logEvent method. init sets it to true and no method here resets it,
     * so for any constructed instance the checks pass.
     */
    private var enabled = false

    init {
        enabled = true
    }

    /**
     * ad_block_cause is always sent. message is added only when msg has a non-whitespace
     * character, so "" or "  " yields an event carrying just the cause.
     */
    fun logAdsBlocked(cause: String, msg: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString(
                "ad_block_cause", cause
            )
            if (msg.isNotBlank()) {
                bundle.putString(
                    "message", msg
                )
            }
            analytics.logEvent("ads_blocked", bundle)
        }
    }

    /**
     * Sets a user property rather than logging an event, and runs even when enabled is false. The
     * value is a fixed literal, not read from the build.
     */
    fun logAppFlavor() {
        analytics.setUserProperty("app_flavor", "googlePlay")
    }

    fun logUserClick(itemName: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("item_name", itemName)
            analytics.logEvent("user_click", bundle)
        }
    }

    /**
     * Ungated like logAppFlavor. It records the language as a user property, unlike
     * logSelectedLanguage, which logs a separate event each time.
     */
    fun logLanguage(langCode: String) {
        analytics.setUserProperty("language", langCode)
    }

    fun logPromoAdClick(adName: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_name", adName)
            analytics.logEvent("ixvofen_ad_click", bundle)
        }
    }

    /**
     * The event name comes straight from funnelEvent.eventName and no parameters are attached.
     */
    fun logFunnelEvent(funnelEvent: FunnelEvent) {
        if (enabled) {
            analytics.logEvent(funnelEvent.eventName, null)
        }
    }

    fun logSelectedLanguage(langCode: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("lang_code", langCode)
            analytics.logEvent("selected_language", bundle)
        }
    }

    /**
     * Uses the same lang_code key as logSelectedLanguage, but under a separate event name so
     * first-launch choices can be counted apart.
     */
    fun logSelectedLanguageFirstLaunch(langCode: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("lang_code", langCode)
            analytics.logEvent("selected_language_first_launch", bundle)
        }
    }

    /**
     * ageCategory!! throws NullPointerException for a null age before any event is sent. Example:
     * age 2, 5 correct, "de" gives age_score "2-5", lang_age_score "de-2-5", then a second event
     * with score "5".
     */
    fun logTestCorrectAnswers(ageCategory: Int?, correctAnswers: Int, langCode: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("age_score", "${ageCategory!!}-$correctAnswers")
            bundle.putString("lang_age_score", "$langCode-$ageCategory-$correctAnswers")
            analytics.logEvent("test_correct_answers2", bundle)
            val scoreBundle = Bundle()
            scoreBundle.putString("score", correctAnswers.toString())
            analytics.logEvent("test_just_correct_answers2", scoreBundle)
        }
    }

    /**
     * Packs all values into one colon-separated string in a fixed order. For example, "en", age 3,
     * 7 correct and 95 s become "set2:en:3:7:95".
     */
    fun logTestResult(ageCategory: Int, langCode: String, correctAnswers: Int, timeSpentInSec: Long) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("result", "set2:$langCode:$ageCategory:$correctAnswers:$timeSpentInSec")
            analytics.logEvent("test_result", bundle)
        }
    }

    /**
     * Mirrors logTestCorrectAnswers but takes the score as a ready string. A null ageCategory
     * throws at the !! in the same way.
     */
    fun logTestScore(ageCategory: Int?, score: String, langCode: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("age_score", "${ageCategory!!}-$score")
            bundle.putString("lang_age_score", "$langCode-$ageCategory-$score")
            analytics.logEvent("test_score2", bundle)
            val scoreBundle = Bundle()
            scoreBundle.putString("score", score)
            analytics.logEvent("test_just_score2", scoreBundle)
        }
    }

    /**
     * The event name is taken from activityEnterEvent.eventName, with no parameters.
     */
    fun logActivityEnter(activityEnterEvent: ActivityEnterEvent) {
        if (enabled) {
            analytics.logEvent(activityEnterEvent.eventName, null)
        }
    }

    /**
     * The "activity" key carries the screen argument. The open, click and paid methods below use
     * this same key.
     */
    fun logAdBannerClicked(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_banner_clicked", bundle)
        }
    }

    fun logAdBannerClosed(adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            analytics.logEvent("ad_banner_closed", bundle)
        }
    }

    fun logAdBannerLoadFail(adId: String, message: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            // Only the first 100 characters of the error message are sent
            bundle.putString("message", message.substring(0, message.length.coerceAtMost(100)))
            analytics.logEvent("ad_banner_load_fail", bundle)
        }
    }

    fun logAdBannerLoadOk(adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            analytics.logEvent("ad_banner_load_ok", bundle)
        }
    }

    fun logAdBannerOpen(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_banner_open", bundle)
        }
    }

    fun logAdInterstitialClick(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_interstitial_click", bundle)
        }
    }

    /**
     * Uses the same 100-character cut on message as the banner failure log.
     */
    fun logAdInterstitialLoadFail(adId: String, message: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("message", message.substring(0, message.length.coerceAtMost(100)))
            analytics.logEvent("ad_interstitial_load_fail", bundle)
        }
    }

    fun logAdInterstitialLoadOk(adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            analytics.logEvent("ad_interstitial_load_ok", bundle)
        }
    }

    fun logAdInterstitialOpen(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_interstitial_open", bundle)
        }
    }

    fun logAdInterstitialOpenFail(adId: String, message: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("message", message.substring(0, message.length.coerceAtMost(100)))
            analytics.logEvent("ad_interstitial_open_fail", bundle)
        }

    }

    fun logAdInterstitialPaid(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_interstitial_paid", bundle)
        }
    }

    /**
     * Carries no parameters; only the event count is recorded.
     */
    fun logAdInterstitialShow() {
        if (enabled) {
            analytics.logEvent("ad_interstitial_show", null)
        }
    }

    /**
     * Exactly one of two parameterless events is sent, chosen by isLoading.
     */
    fun logAdInterstitialShowState(isLoading: Boolean) {
        if (enabled) {
            if (isLoading) {
                analytics.logEvent("ad_interstitial_show_when_loading", null)
            } else {
                analytics.logEvent("ad_interstitial_show_not_loaded", null)
            }
        }
    }

    fun logAdRewardedClick(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_rewarded_click", bundle)
        }
    }

    /**
     * Truncates message to at most 100 characters, as the other load-fail methods do.
     */
    fun logAdRewardedLoadFail(adId: String, message: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("message", message.substring(0, message.length.coerceAtMost(100)))
            analytics.logEvent("ad_rewarded_load_fail", bundle)
        }
    }

    fun logAdRewardedLoadOk(adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            analytics.logEvent("ad_rewarded_load_ok", bundle)
        }
    }

    fun logAdRewardedOpen(adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            analytics.logEvent("ad_rewarded_open", bundle)
        }
    }

    fun logAdRewardedOpenFail(adId: String, message: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("message", message.substring(0, message.length.coerceAtMost(100)))
            analytics.logEvent("ad_rewarded_open_fail", bundle)
        }
    }

    fun logAdRewardedPaid(adId: String, screen: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", adId)
            bundle.putString("activity", screen)
            analytics.logEvent("ad_rewarded_paid", bundle)
        }
    }

    fun logAdRewardedShow() {
        if (enabled) {
            analytics.logEvent("ad_rewarded_show", null)
        }
    }

    /**
     * Rewarded counterpart of logAdInterstitialShowState, with the same two-way choice of event
     * name.
     */
    fun logAdRewardedShowState(isLoading: Boolean) {
        if (enabled) {
            if (isLoading) {
                analytics.logEvent("ad_rewarded_show_when_loading", null)
            } else {
                analytics.logEvent("ad_rewarded_show_not_loaded", null)
            }
        }
    }

    /**
     * ad_id joins both ids with a hyphen, so unit "u1" and ad "42" give "u1-42". The manage and
     * show methods below build the same value.
     */
    fun logAdLocalClick(adUnitId: String, adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", "$adUnitId-$adId")
            analytics.logEvent("adlocal_click", bundle)
        }
    }

    fun logAdLocalManage(adUnitId: String, adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", "$adUnitId-$adId")
            analytics.logEvent("adlocal_manage", bundle)
        }
    }

    fun logAdLocalShow(adUnitId: String, adId: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString("ad_id", "$adUnitId-$adId")
            analytics.logEvent("adlocal_show", bundle)
        }
    }

    /**
     * Same bundle shape and blank-msg rule as logAdsBlocked, including the ad_block_cause key, but
     * it is sent under its own event name.
     */
    fun logAdsStartCondition(cause: String, msg: String) {
        if (enabled) {
            val bundle = Bundle()
            bundle.putString(
                "ad_block_cause", cause
            )
            if (msg.isNotBlank()) {
                bundle.putString(
                    "message", msg
                )
            }
            analytics.logEvent("ads_start_condition", bundle)
        }
    }
}
