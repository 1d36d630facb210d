package logging

import android.util.Log

/**
 * The app's one debug log, written to Logcat. A tag that is not a String is named by its class.
 */
object DebugLog {

    private fun tagOf(tag: Any): String =
        tag as? String ?: tag.javaClass.simpleName.ifEmpty { tag.javaClass.name }

    fun log(tag: Any, method: String, message: String) {
        Log.d(tagOf(tag), "$method: $message")
    }

    fun warn(tag: Any, method: String, message: String) {
        Log.w(tagOf(tag), "$method: $message")
    }
}
