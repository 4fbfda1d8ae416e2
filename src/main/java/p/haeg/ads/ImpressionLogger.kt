package p.haeg.ads

import java.util.UUID

/** Logs a line about one impression, as an error or as information. */
object ImpressionLogger {
    fun log(impressionId: UUID, isError: Boolean, message: String) {
        Logger2.log("${if (isError) "error" else "info"} [$impressionId] $message")
    }
}
