/*
 * Immutable settings for a poller: a start delay, interval, poll cap, retry count, scope, two
 * dispatchers and two optional ids. By default it starts after 0 ms, polls every 150 ms, uses a
 * cap of -1 and 3 retries, and runs both the poller and its callbacks on Dispatchers.Default.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PollerConfig(
    val delayMs: Long = 0L,
    val intervalMs: Long = 150L,
    val maxPolls: Int = -1,
    val retries: Int = 3,
    val coroutineScope: CoroutineScope,
    val pollerDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val primaryId: String? = null,
    val secondaryId: String? = null
) {
    /**
     * This constructor fixes maxPolls at -1 and both dispatchers at Default, for callers that set
     * only the timing, retries and ids.
     */
    constructor(
        delayMs: Long,
        intervalMs: Long,
        retries: Int,
        coroutineScope: CoroutineScope,
        primaryId: String?,
        secondaryId: String?
    ) : this(
        delayMs = delayMs,
        intervalMs = intervalMs,
        maxPolls = -1,
        retries = retries,
        coroutineScope = coroutineScope,
        pollerDispatcher = Dispatchers.Default,
        callbackDispatcher = Dispatchers.Default,
        primaryId = primaryId,
        secondaryId = secondaryId
    )
}
