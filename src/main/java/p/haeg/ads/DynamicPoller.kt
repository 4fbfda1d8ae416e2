/*
 * Calls a supplier repeatedly on a coroutine until it returns non-null, hits the attempt limit or
 * reaches the timeout, then passes the result to a callback on the configured dispatcher. The
 * start method launches the polling job. The job first takes its starting delay from duration
 * statistics stored through Analytics under a key built from primaryId, then polls with periodic
 * backoff and delivers the result. A separate watchdog job cancels the polling job shortly after
 * the timeout. Each successful duration is written back to the stored statistics, so a later
 * poller with the same key starts from that delay.
 */
package p.haeg.ads

import androidx.annotation.WorkerThread
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class DynamicPoller<T>(val params: PollerConfig) {

    private var stats: PollerDurationStats? = null
    private val attemptCount = AtomicInteger(0)
    /**
     * This is null when primaryId is null, and then duration statistics are neither loaded nor
     * saved.
     */
    private val cacheKey = params.primaryId?.let { "dynamic_poller_durations_$it" }
    private var pollingJob: Job? = null
    private var watchdogJob: Job? = null

    /**
     * Current wait between attempts. It is replaced by the loaded value at start and grown by
     * computeBackoff after each null result.
     */
    private var pollInterval = params.delayMs

    fun cancelPolling() {
        pollingJob?.cancel()
        pollingJob = null
        cancelWatchdog()
    }

    fun cancelWatchdog() {
        watchdogJob?.cancel()
        watchdogJob = null
    }

    /**
     * True only when maxPolls is at least 1 and the attempt count has reached it, so a maxPolls of
     * zero or below sets no limit.
     */
    private fun isAttemptLimitReached() = params.maxPolls in 1..attemptCount.get()

    // Cancels the polling job if it outlives the timeout
    private fun startWatchdog() {
        watchdogJob = params.coroutineScope.launch {
            // Waits two milliseconds past the withTimeoutOrNull deadline before cancelling the
            // polling job.
            delay(params.intervalMs + 2)
            pollingJob?.cancel()
        }
    }

    private fun saveDuration(duration: Long) {
        // Failed polls report -1, so only real durations reach the statistics. The stats field
        // stays null until loadPollInterval has run.
        if (duration < 0) return
        if (cacheKey.isNullOrBlank()) return
        val stats = stats ?: return
        stats.addDuration(duration)
        Analytics.getInstance().putString(cacheKey, Gson().toJson(stats))
    }

    private fun loadPollInterval(): Long {
        cacheKey ?: return pollInterval
        if (cacheKey.isBlank()) return pollInterval
        val json = Analytics.getInstance().getString(cacheKey, null)
        // A missing entry leaves stats null, so the run branch creates fresh statistics and
        // returns the configured delayMs unchanged.
        stats = json?.let { Gson().fromJson(it, PollerDurationStats::class.java) }
        return stats?.loadDuration(pollInterval) ?: run {
            stats = PollerDurationStats()
            pollInterval
        }
    }

    /**
     * Every interval-th attempt doubles the delay, or sets it to the attempt count when the delay
     * is zero. For example, retries 3 and delay 100 gives 100, 100, 200 for attempts 1 to 3.
     */
    private fun computeBackoff(duration: Long, interval: Int): Long {
        attemptCount.incrementAndGet()
        return if (attemptCount.get() % interval == 0)
            if (duration == 0L) attemptCount.get().toLong()
            else duration * 2
        else duration
    }

    fun start(content: () -> T?, callback: (T?) -> Unit): DynamicPoller<T> {
        pollingJob = params.coroutineScope.launch(params.pollerDispatcher) {
            // Keeps the first wait at least 100 ms below the timeout. For example, intervalMs 1000
            // and a loaded 1500 gives 900.
            pollInterval = loadPollInterval().coerceAtMost(params.intervalMs - 100)
            val startingPair = startPollingWithTimeoutAndMeasureDuration(content)
            supervisorScope {
                if (params.callbackDispatcher == params.pollerDispatcher)
                    deliverResult(startingPair.first, startingPair.second, callback)
                else {
                    withContext(params.callbackDispatcher) {
                        deliverResult(startingPair.first, startingPair.second, callback)
                    }
                }
                startingPair
            }
            // A job cancelled during delivery stops here, so its duration is not saved.
            ensureActive()
            saveDuration(startingPair.second)
        }
        return this
    }

    private fun deliverResult(startingPair: T?, duration: Long, callback: (T?) -> Unit) {
        validateResult(startingPair, duration)
        callback(startingPair)
    }

    private fun validateResult(startingPair: T?, duration: Long) {
        startingPair ?: return
    }

    private suspend fun startPollingWithTimeoutAndMeasureDuration(content: () -> T?): Pair<T?, Long> {
        val startTime = System.currentTimeMillis()
        val result = startPollingWithTimeout(content)
        val duration = System.currentTimeMillis() - startTime
        cancelWatchdog()
        // Null results, timeouts included, are tagged -1 so that saveDuration ignores them.
        return Pair(result, if (result == null) -1L else duration)
    }

    private suspend fun startPollingWithTimeout(content: () -> T?) =
        withTimeoutOrNull(params.intervalMs) {
            startWatchdog()
            if (!isActive) {
                return@withTimeoutOrNull null
            }
            delay(pollInterval)          // wait before first attempt
            while (true) {
                val current = content()
                if (current != null) {
                    return@withTimeoutOrNull current
                }
                pollInterval = computeBackoff(pollInterval, params.retries)
                // Backoff runs before this check, so the attempt count already includes the
                // attempt that just failed.
                if (isAttemptLimitReached() || !isActive) {
                    return@withTimeoutOrNull null
                }
                delay(pollInterval)
            }
            null
        }

    @WorkerThread
    fun waitHereToFinish(blocking: Boolean = true) = run {
        // On the main thread, a call with blocking true returns at once without waiting, while
        // blocking false throws.
        if (ClassUtils.isMainThread()) {
            if (!blocking) throw IllegalStateException("waitHereToFinish() cannot be called from main thread as it would block the UI and cause ANR. Use a background thread instead!")
            return@run
        }
        // Joins the polling job, which covers result delivery and duration saving. It returns
        // immediately if start was never called.
        runBlocking { pollingJob?.join() }
    }

    companion object {
        fun <T> start(
            dynamicPollerParams: PollerConfig,
            content: () -> T?,
            callback: (T?) -> Unit
        ): DynamicPoller<T> {
            return DynamicPoller<T>(dynamicPollerParams).start(
                content = content,
                callback = callback
            )
        }
    }
}
