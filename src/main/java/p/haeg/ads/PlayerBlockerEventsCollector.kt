/*
 * Collects player-data-ready and ad-blocked events from the bus and keeps the latest of each in a
 * StateFlow. Both flows are combined in playerParams.coroutineScope, and blockFunction receives
 * the latest player data whenever the held reasons are non-empty. The work runs until dispose
 * cancels the job and drops the subscriptions.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PlayerBlockerEventsCollector(
    private val eventBus: EventBus,
    private val playerParams: PlayerParams,
    private val blockFunction: (Any?) -> Unit
) {

    private val eventHandlers = mutableListOf<EventSubscription<*>>()
    private val playerDataFlow = MutableStateFlow<Any?>(null)
    private val blockedReasonsFlow = MutableStateFlow<Array<AdBlockReason>?>(null)
    private var flowJob: Job? = null

    init {
        registerEvents()
        initFlowCollector()
    }

    private fun initFlowCollector() {
        // Both flows start at null, so combine emits (null, null) at once and nothing is blocked.
        // If reasons [R] arrive before any data, blockFunction(null) runs. Later player data then
        // triggers it again with that data while the reasons stay set.
        flowJob = combine(playerDataFlow, blockedReasonsFlow) { data, reasons ->
            data to reasons
        }.onEach { (data, reasons) ->
            if (reasons.orEmpty().isNotEmpty()) {
                blockFunction(data)
            }
        }.launchIn(playerParams.coroutineScope)
    }

    /**
     * Collection starts only in init, so a disposed collector stays inactive.
     */
    fun dispose() {
        flowJob?.cancel()
        flowJob = null
        eventBus.unsubscribeAll(eventHandlers)
        eventHandlers.clear()
    }

    private fun registerEvents() {
        eventHandlers += EventSubscription(
            event = AdEventType.ON_AD_PLAYER_DATA_READY,
            callback = ::onPlayerDataReady
        )
        eventHandlers += EventSubscription(
            event = AdEventType.ON_AD_BLOCKED,
            callback = ::onAdBlocked
        )
        eventBus.subscribeAll(eventHandlers)
    }

    private fun onPlayerDataReady(data: Any?) {
        playerDataFlow.value = data
    }

    private fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        // StateFlow skips a value equal to the current one, so posting the same array instance
        // again does not re-run the check.
        blockedReasonsFlow.value = reasons
    }
}
