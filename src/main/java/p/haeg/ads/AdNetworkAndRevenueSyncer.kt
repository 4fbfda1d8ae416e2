/*
 * Pairs an enabled signal with revenue JSON and posts the revenue to the event bus as
 * ON_REVENUE_EXTRACTED. A coroutine started at construction waits for one value from each flow,
 * posts, then subscribes again. stopListening cancels that coroutine and drops the scope and
 * listener, so later emits reach no one.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reports extracted revenue once both an enabled signal and revenue data have been emitted.
 */
class AdNetworkAndRevenueSyncer(
    private var scope: CoroutineScope?,
    private var listener: EventBus?,
) {
    private var syncJob: Job? = null

    /**
     * There is no replay and only the newest unsent value is buffered, so tryEmit never suspends
     * and an older pending value is overwritten.
     */
    private val enabledFlow = MutableSharedFlow<Boolean>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val revenueFlow = MutableSharedFlow<JSONObject>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        startListening()
    }

    fun emitEnabled(enabled: Boolean) {
        enabledFlow.tryEmit(enabled)
    }

    fun startListening() {
        syncJob = scope?.launch {
            while (isActive) {
                // combine produces nothing until both flows have emitted, and the Boolean itself
                // is discarded, so an emitted false still leads to a post.
                val (_, revenue) = combine(enabledFlow, revenueFlow) { e, r -> e to r }.first()
                // This stops a job cancelled while waiting from posting one last event.
                ensureActive()
                listener?.post(AdEventType.ON_REVENUE_EXTRACTED, revenue)
            }
        }
    }

    fun emitRevenue(revenue: JSONObject) {
        revenueFlow.tryEmit(revenue)
    }

    fun stopListening() {
        syncJob?.cancel()
        syncJob = null
        listener = null
        scope = null
    }
}
