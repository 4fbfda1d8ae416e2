/*
 * Writes the engine's log through Android's Log under one tag: plain messages at debug level, and
 * throwables and categorized errors at warning level, with the other names here routing to these
 * same calls.
 */
package p.haeg.ads

import android.util.Log

/** The engine's log, under the tag MibeFen. */
object Logger2 {
    private const val TAG = "MibeFen"

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message.orEmpty())
    }

    @JvmStatic
    fun log(t: Throwable?) {
        Log.w(TAG, t)
    }

    @JvmStatic
    fun logError(t: Throwable?) = log(t)

    @JvmStatic
    fun log(category: ErrorCategory, message: String, details: String) {
        // The category and message share the first line, and the details follow on the next.
        Log.w(TAG, "$category: $message\n$details")
    }

    @JvmStatic
    fun logException(t: Throwable?) = log(t)
}

typealias ErrorLogger = Logger2
typealias Logger = Logger2
typealias AhLogger = Logger2
typealias ExceptionLogger = Logger2
