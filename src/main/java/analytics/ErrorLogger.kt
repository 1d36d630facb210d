/*
 * Writes messages and exceptions to Logcat at error level under one ErrorLogger tag;
 * recordException also prints the stack trace.
 */
package analytics

import android.util.Log

/**
 * Reports errors to Logcat.
 */
class ErrorLogger {

    fun log(message: String) {
        Log.e(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }

    private companion object {
        const val TAG = "ErrorLogger"
    }
}
