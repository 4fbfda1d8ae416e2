package p.haeg.ads

abstract class ErrorTracker {
    var message: String = ""
    var failed = false

    fun logInfo(text: String) {
    }

    fun logError(text: String) {
        // The error line is built but not printed anywhere
        StringBuilder().append(LogLevel.ERROR.getPrefix()).append(text).append(' ').append(message)
        // Any logged error marks the tracker failed. Nothing here resets the flag.
        failed = true
    }

    companion object
}
