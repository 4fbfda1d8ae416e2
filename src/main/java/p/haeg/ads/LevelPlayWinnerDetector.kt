/*
 * Finds which ad network won a LevelPlay mediation auction by reading the status of the SDK's
 * network initialization listeners and turning the chosen listener into impression data.
 * startAdStatusChecker has to run first. It stores the current ad and launches a coroutine that
 * polls listener statuses until one is showing for the same auction, none is still loading, or the
 * timeout passes. If polling finds no winner, detectWinner picks one by revenue. Results go to the
 * constructor callback with false for a found winner, or with the current ad and true as a
 * fallback. The winning network name is kept for matchesWinnerNetwork, and stop and reset clear
 * all this shared state.
 */
package p.haeg.ads

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

class LevelPlayWinnerDetector(
    private val scope: CoroutineScope?,
    private val callback: ((AdInfo?, Boolean) -> Unit)?,
    private val timeoutMs: Long
) {
    private var job: Job? = null
    private var currentAdInfo: AdInfo? = null
    /**
     * Written by notifyWinner, which can run on the polling coroutine, and read by
     * matchesWinnerNetwork on other threads.
     */
    @Volatile
    private var winnerNetwork: String? = null
    private var listeners: Set<NetworkInitializationListener>? = null
    private val listenerClassName = "com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener"
    /**
     * A failure other than cancellation inside the polling job reports the current ad as a
     * fallback. If no current ad is set, nothing is reported.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, error ->
        currentAdInfo?.let { adInfo ->
            if (error !is CancellationException) {
                callback?.invoke(adInfo, true)
            }
        }
    }

    fun notifyWinner(adInfo: AdInfo?) {
        // Returns without any callback when there is no scope. Throws if the scope is already
        // cancelled.
        scope?.ensureActive() ?: return

        if (adInfo != null) {
            winnerNetwork = adInfo.adNetwork
            callback?.invoke(adInfo, false)
        } else {
            // No winner was found, so the stored ad is reported with the fallback flag.
            callback?.invoke(currentAdInfo, true)
        }
    }

    /**
     * Clearing listeners also drops the cache, so the next loadListeners call queries the SDK
     * again.
     */
    fun reset() {
        winnerNetwork = null
        listeners = null
        currentAdInfo = null
    }

    fun detectWinner() {
        // An empty listener set is treated the same as null and goes to the fallback branch.
        val listeners = loadListeners().takeIf { it.isNullOrEmpty().not() }
        if (listeners != null) {
            val loadedImpressions = mutableListOf<ImpressionData>()

            for (listener in listeners) {
                val status = LevelPlayAdSource.getStatus(listener)?.name
                when (status) {
                    "SHOW", "SHOWING" -> {
                        val impressionData = findMatchingImpression(listener)
                        if (impressionData != null) {
                            // A showing listener from the same auction wins at once, ahead of any
                            // loaded candidate.
                            notifyWinner(AdInfo(impressionData))
                            return
                        }
                    }
                    "LOADED" -> {
                        val impressionData = findMatchingImpression(listener)
                        if (impressionData != null) {
                            loadedImpressions.add(impressionData)
                        }
                    }
                }
            }

            // The current ad's impression joins the candidates whether or not its auction id
            // matches.
            addCurrentImpression(loadedImpressions)

            // Sorting is ascending, so lastOrNull gives the highest revenue. For example, BID
            // revenues 0.5 and 0.8 pick 0.8. RATE entries count only when no BID entry exists, and
            // with neither the result is null, which leads to the fallback callback.
            val highestRevenue =
                loadedImpressions.filter { it.precision == "BID" }.sortedBy { it.revenue }
                    .ifEmpty {
                        loadedImpressions.filter { it.precision == "RATE" }
                            .sortedBy { it.revenue }
                    }.lastOrNull()
            val winningImpressionData = selectBestImpression(loadedImpressions, highestRevenue)
            notifyWinner(winningImpressionData?.let { AdInfo(it) })
        } else {
            scope?.ensureActive() ?: return
            callback?.invoke(currentAdInfo, true)
        }
    }

    fun startAdStatusChecker(adInfo: AdInfo, delay: Long) {
        // State from an earlier run is cleared before the new ad is stored. The previous job is
        // only cancelled by stop.
        reset()

        currentAdInfo = adInfo
        // Without the SDK listener class there is nothing to inspect, so the fallback is reported
        // straight away.
        if (!ClassUtils.isClassAvailable(listenerClassName)) {
            callback?.invoke(adInfo, true)
            return
        }

        job = scope?.launch(exceptionHandler) {
            if (!checkWithTimeoutIfWinnerWasFound(delay)) {
                ensureActive()
                detectWinner()
            }
        }
    }

    private suspend fun checkWithTimeoutIfWinnerWasFound(delay: Long): Boolean {
        // A timeout returns null, which counts as no winner found, so the caller falls back to
        // detectWinner.
        return withTimeoutOrNull(timeoutMs) {
            pollForWinner(delay)
        } ?: false
    }

    // Polls the listener statuses until one is showing for the current auction
    // or none of them is still loading.
    private suspend fun CoroutineScope.pollForWinner(delay: Long): Boolean {
        while (isActive) {
            scope?.ensureActive()
            // Each round waits first, so statuses are never read before one delay has passed.
            delay(delay)
            val listenersWithStatus = mutableListOf<ListenerStatus>()
            loadListeners()?.forEach { listener->
                val status = LevelPlayAdSource.getStatus(listener)?.name
                status?.let {
                    listenersWithStatus.add(ListenerStatus(status, listener))
                }
            }
            // SHOWING is preferred over SHOW, and the first listener in set order is taken.
            val winnerListener = listenersWithStatus.find { it.status == "SHOWING" }?.listener ?: listenersWithStatus.find { it.status == "SHOW" }?.listener
            reportDuplicateStatuses(listenersWithStatus)

            if (winnerListener != null) {
                val impressionData = toImpressionData(winnerListener)
                // A showing listener from a different auction is ignored and polling goes on.
                if (impressionData != null && impressionData.auctionId == currentAdInfo?.auctionId) {
                    notifyWinner(AdInfo(impressionData))
                    return true
                }
            }

            val waitingForAnswerListeners = listenersWithStatus.filter { listener ->
                listener.status == "LOADING" || listener.status == "INIT_IN_PROGRESS"
            }

            // Once no listener is loading or initializing, no winner can still appear.
            if (waitingForAnswerListeners.isEmpty()) {
                return false
            }
        }
        return false
    }

    // Prefers the unityads impression when its revenue equals the chosen one.
    private fun selectBestImpression(
        loadedImpressions: MutableList<ImpressionData>, impressionData: ImpressionData?
    ): ImpressionData? {
        val unityAdsImpression = loadedImpressions.find { it.adNetwork == "unityads" } ?: return impressionData
        return if (unityAdsImpression.revenue == impressionData?.revenue) {
            unityAdsImpression
        } else {
            impressionData
        }
    }

    private fun loadListeners(): Set<NetworkInitializationListener>? {
        // A null result from the SDK is not cached, so later calls try again.
        if (listeners == null) {
            listeners =
                LevelPlayAdSource.loadListeners()?.filterIsInstance<NetworkInitializationListener>()?.toSet()
        }
        return listeners
    }

    private fun reportDuplicateStatuses(listenersWithStatus: MutableList<ListenerStatus>) {
        // More than one listener with the same showing status is logged. Detection still goes on
        // with the first one.
        listenersWithStatus.filter { it.status == "SHOWING" }.takeIf {
            it.size > 1
        }?.let {
            duplicateStatusErrorLog(
                "SHOWING",
                it
            )
        }

        listenersWithStatus.filter { it.status == "SHOW" }.takeIf {
            it.size > 1
        }?.let {
            duplicateStatusErrorLog(
                "SHOW",
                it
            )
        }
    }

    private fun addCurrentImpression(loadedImpressions: MutableList<ImpressionData>) {
        val currentImpressionData = currentAdInfo?.let { toImpressionData(it) }
        if (currentImpressionData != null) {
            loadedImpressions.add(currentImpressionData)
        }
    }

    private fun duplicateStatusErrorLog(type: String, listenersWithStatus: List<ListenerStatus>) {
        ErrorLogger.log(
            ErrorCategory.LEVELPLAY_MEDIATION_PROBLEM,
            "We have unusual multiple enum status[$type] while detecting winner of LevelPlay mediation: $currentAdInfo",
            listenersWithStatus.map { toImpressionData(it.listener) }.joinToString(prefix = "", separator = "\n", postfix = "")
        )
    }

    private fun findMatchingImpression(listener: NetworkInitializationListener): ImpressionData? {
        return toImpressionData(listener)?.takeIf { it.auctionId == currentAdInfo?.auctionId }
    }

    private fun toImpressionData(listener: Any): ImpressionData? {
        // The conversion is left to ObjectFactory and can yield null, which callers treat as no
        // impression.
        val impressionObject = ObjectFactory.create(null, ImpressionData::class.java, listener, 1)
        return impressionObject
    }

    @Synchronized
    fun matchesWinnerNetwork(adInfo: AdInfo?): Boolean {
        // With no winner recorded, or a blank one, the result is false and no event is sent.
        winnerNetwork?.let {
            if (it.isBlank()) {
                return false
            }
        } ?: return false

        var result = false
        // A null ad returns false with no event. An ad with a null network returns false and still
        // sends a changed event. For example, winner "unityads" against an ad from "admob" gives
        // false and onWinnerChanged.
        adInfo?.let {
            adInfo.adNetwork?.let {
                result = adInfo.adNetwork == winnerNetwork
            }
            dispatchWinnerEvent(result, adInfo)
        }

        return result
    }

    private fun dispatchWinnerEvent(result: Boolean, adInfo: AdInfo) {
        if (result) {
            // Both events are launched on the bus dispatcher, so the caller gets its boolean
            // without waiting for listeners.
            ScopeProvider.lazyScope.launch(WinnerEventBus.instance.callbackDispatcher) {
                WinnerEventBus.instance.onWinnerMatched()
            }
        } else {
            ScopeProvider.lazyScope.launch(WinnerEventBus.instance.callbackDispatcher) {
                WinnerEventBus.instance.onWinnerChanged(adInfo)
            }
        }
    }

    fun stop() {
        // The job is cancelled before the state is cleared, so a running poll cannot report for a
        // reset detector. Afterwards matchesWinnerNetwork returns false.
        job?.cancel()
        reset()
    }
}
