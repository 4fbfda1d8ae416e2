package p.haeg.ads

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/** Runs engine work so that a failure is logged instead of thrown to the ad's host. */
object AsyncBridge {
    /** The result of block, or null when it throws. */
    fun <T> runSafely(block: () -> T): T? = try {
        block()
    } catch (t: Throwable) {
        Logger2.logError(t)
        null
    }

    /** Runs block at once, logging what it throws. */
    fun post(block: () -> Unit) {
        runSafely(block)
    }

    /** A coroutine context element that logs what a coroutine throws. */
    fun context(): CoroutineContext = CoroutineExceptionHandler { _, t -> Logger2.logError(t) }
}
