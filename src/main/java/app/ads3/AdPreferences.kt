/*
 * Stores the app's settings and test progress in one private SharedPreferences file named
 * appPreferences. Every accessor opens that file through getPrefs and reads or writes a single
 * key, returning a fixed default when the key is missing. Age ranges are kept as enum ordinals.
 * Writes use apply, which saves in the background, except the app id and tutorial flag, which use
 * commit and block until written.
 */
package app.ads3

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import answers.AgeRange

object AdPreferences {
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
    }

    /**
     * Writes the same empty JSON-style list that getUnfinishedAnswers returns when nothing is
     * stored, so a cleared value and a missing one read the same.
     */
    fun clearUnfinishedAnswers(context: Context) {
        getPrefs(context)
            .edit()
            .putString("unfinishedAnswers", "[]")
            .apply()
    }

    fun getAge(context: Context): AgeRange {
        // The stored ordinal indexes AgeRange.values(); stored 2 gives the third constant.
        // Reordering the enum changes what saved values mean, and an ordinal past the end throws
        // an index exception.
        return AgeRange.values()[getPrefs(context).getInt("age", AgeRange.UNKNOWN.ordinal)]
    }

    fun getAppId(context: Context): String {
        return getPrefs(context).getString("appId", "") ?: ""
    }

    fun getLanguage(context: Context): String {
        return getPrefs(context).getString("language", "") ?: ""
    }

    fun getLastAge(context: Context): AgeRange {
        return AgeRange.values()[getPrefs(context).getInt("lastAge", AgeRange.UNKNOWN.ordinal)]
    }

    fun getLastAnswers(context: Context): String {
        return getPrefs(context).getString("lastAnswers", "") ?: ""
    }

    fun getLastIq(context: Context): Int {
        // Returns -1 when no result has been saved.
        return getPrefs(context).getInt("lastIQ", -1)
    }

    fun getPrevAppVersion(context: Context): Int {
        // Defaults to 1 when no previous version has been stored.
        return getPrefs(context).getInt("prevAppVersion", 1)
    }

    fun getUnfinishedAnswers(context: Context): String {
        return getPrefs(context).getString("unfinishedAnswers", "[]") ?: "[]"
    }

    fun getUnfinishedTestAge(context: Context): AgeRange {
        return AgeRange.values()[getPrefs(context).getInt("unfinishedTestAge", AgeRange.UNKNOWN.ordinal)]
    }

    fun getUnfinishedTestRemainingTime(context: Context): Long {
        // Defaults to 1000 * 60 * 40 = 2,400,000 milliseconds, which is 40 minutes.
        return getPrefs(context).getLong("unfinishedTestRemainingTime", 1000L * 60 * 40)
    }

    fun getShowTutorial(context: Context): Boolean {
        return getPrefs(context).getBoolean("showTutorial", true)
    }

    fun setAge(context: Context, ageRange: AgeRange) {
        getPrefs(context).edit().putInt("age", ageRange.ordinal).apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setAppId(context: Context, appId: String) {
        // commit writes synchronously before returning, which the lint suppression above allows.
        getPrefs(context).edit().putString("appId", appId).commit()
    }

    fun setLanguage(context: Context, languageCode: String) {
        getPrefs(context).edit().putString("language", languageCode).apply()
    }

    fun setLastAge(context: Context, ageRange: AgeRange) {
        getPrefs(context).edit().putInt("lastAge", ageRange.ordinal).apply()
    }

    fun setLastAnswers(context: Context, answers: String?) {
        // A null argument leaves the previously stored answers in place.
        if (answers != null) {
            getPrefs(context).edit().putString("lastAnswers", answers).apply()
        }
    }

    fun setLastIq(context: Context, iq: Int) {
        getPrefs(context).edit().putInt("lastIQ", iq).apply()
    }

    fun setPrevAppVersion(context: Context, prevVersionCode: Int) {
        getPrefs(context).edit().putInt("prevAppVersion", prevVersionCode).apply()
    }

    @SuppressLint("ApplySharedPref")
    fun setShowTutorial(context: Context, required: Boolean) {
        getPrefs(context).edit().putBoolean("showTutorial", required).commit()
    }

    fun setUnfinishedAnswers(context: Context, answers: String) {
        getPrefs(context).edit().putString("unfinishedAnswers", answers).apply()
    }

    fun setUnfinishedTestAge(context: Context, ageRange: AgeRange) {
        getPrefs(context).edit().putInt("unfinishedTestAge", ageRange.ordinal).apply()
    }

    fun setUnfinishedTestRemainingTime(context: Context, remainingTime: Long) {
        getPrefs(context)
            .edit()
            .putLong("unfinishedTestRemainingTime", remainingTime)
            .apply()
    }

    /**
     * Serves as the read default for sessionCount; no method in this object writes that key.
     */
    fun getInitialSessionCount(): Int = 0

    fun getSessionCount(context: Context): Int {
        return getPrefs(context).getInt("sessionCount", getInitialSessionCount())
    }

    fun setFirstRun(context: Context, firstRun: Boolean) {
        getPrefs(context).edit().putBoolean("firstRun", firstRun).apply()
    }

    /**
     * True until a consent choice is stored; setConsentRequired writes the same value.
     */
    fun isConsentNeeded(context: Context): Boolean {
        return getPrefs(context).getBoolean("consentRequired", true)
    }

    fun setConsentRequired(context: Context, required: Boolean) {
        getPrefs(context).edit().putBoolean("consentRequired", required).apply()
    }

    fun isPersonalizedAds(context: Context): Boolean {
        // Defaults to false until a choice is stored.
        return getPrefs(context).getBoolean("personalizedAds", false)
    }

    fun setPersonalizedAds(context: Context, personalized: Boolean) {
        getPrefs(context).edit().putBoolean("personalizedAds", personalized).apply()
    }
}
