// Stand-in for the screen tracking library: each tracked screen is written to Logcat.
package tracking

import android.app.Activity
import android.util.Log

class ActivityTracker private constructor() {

    fun track(activity: Activity) {
        Log.i("ActivityTracker", "screen ${activity.javaClass.simpleName}")
    }

    companion object {
        val tracker = ActivityTracker()
    }
}
