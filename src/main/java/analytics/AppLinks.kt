/*
 * Opens links through ACTION_VIEW intents and shares text through a chooser. rateApp and
 * openMoreApps build market: store URIs and pass them to openUrl, which can start the intent from
 * any context.
 */
package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.ixvofen.iqtest.R

/**
 * Store, web and share links.
 */
object AppLinks {

    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or Android refuses the start.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun rateApp(context: Context) {
        openUrl(context, "market://details?id=${context.packageName}")
    }

    fun openMoreApps(context: Context) {
        openUrl(context, "market://search?q=pub:ixvofen")
    }

    /**
     * Shares the given text, or the app's own recommendation with its store link.
     */
    fun recommendApp(activity: Activity, text: String?) {
        val message = text ?: activity.getString(R.string.recommend_text,
            "https://play.google.com/store/apps/details?id=${activity.packageName}")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, message)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)))
    }
}
