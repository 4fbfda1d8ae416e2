package p.haeg.ads

import java.util.concurrent.CancellationException

/** How a forced close of a full-screen ad ended: its activity stopped and the ad closed, or not. */
enum class TimeLimitResult {
    SUCCESS_TIME_LIMIT,
    FAILURE_TIME_LIMIT
}

/** Stops a time-limit timer without ending the feature, so that a resume can restart it. */
class TimeLimitCancellation : CancellationException("time limit paused")

/** A task whose failure is logged instead of thrown. */
class SafeRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        try {
            block()
        } catch (e: Exception) {
            Logger2.log(e)
        }
    }
}
