/*
 * Runs a repeating sync loop in one coroutine. Each round syncs the blocklist config first, then
 * syncs every enabled service in parallel, reports a result through the callback, and then waits
 * until either the shortest enabled period runs out or wakeUpConfigSync sends a signal. The
 * top-level syncJob, wakeUpJob and syncResult hold the state shared between calls, and starting a
 * new loop cancels the old one first. An uncaught failure is logged and reported as
 * FAILURE_AND_STOP, and the loop then ends.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

var syncJob: Job? = null
var wakeUpJob: Job? = null
var syncResult: SyncResult = SyncResult.SUCCESS

/**
 * With no replay or buffer, a signal emitted while no round is waiting on first() is dropped
 * rather than shortening a later wait.
 */
private val wakeUpFlow = MutableSharedFlow<Unit>()

fun wakeUpConfigSync() {
    ScopeProvider.defaultScope.launch {
        wakeUpFlow.emit(Unit)
    }
}

private suspend fun runServices(
    coroutineScope: CoroutineScope,
    ahServices: Array<out AhService>,
    ahCallback: AhCallback
): MutableList<Job> {
    return createTasks(coroutineScope, ahServices, ahCallback)
}

private suspend fun createTasks(
    coroutineScope: CoroutineScope,
    ahServices: Array<out AhService>,
    ahCallback: AhCallback
): MutableList<Job> {
    return mutableListOf<Job>().apply {
        ahServices.forEach { ahService ->
            if (ahService.isEnabled()) {
                coroutineScope.launch {
                    ahService.sync(ahCallback)
                }.apply {
                    // Runs after the sync coroutine ends, whether it completed, failed or was
                    // cancelled, so the service's cancel is always called.
                    invokeOnCompletion { ahService.cancel() }
                    add(this)
                }
            }
        }
    }
}

private fun getPeriodMillis(ahServices: Array<out AhService>): Long {
    return ahServices.getShortestPeriodMillis()
}

/**
 * Disabled services and periods of zero or less are skipped. For example, periods 0, 60000 and
 * 30000 give 30000, and no usable period gives 0.
 */
private fun Array<out AhService>.getShortestPeriodMillis(): Long {
    return mutableListOf<Long>().apply {
        this@getShortestPeriodMillis.forEach { ahService ->
            ahService.periodMillis().takeIf {
                ahService.isEnabled() && it > 0L
            }?.let {
                add(it)
            }
        }
    }.minOrNull() ?: 0L
}

fun cancelSync() {
    syncJob?.cancel()
}

fun synchronizeConfigCoroutines(
    serviceCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher,
    ahCallback: AhCallback,
    blocklistConfig: BlocklistConfig,
    vararg ahServices: AhService,
) {
    cancelSync()
    syncResult = SyncResult.SUCCESS
    // The handler catches only exceptions that reach this root coroutine uncaught, and it reports
    // them on the callback dispatcher.
    syncJob = ScopeProvider.defaultScope.launch(serviceCoroutineDispatcher + createExceptionHandler(callbackCoroutineDispatcher, ahCallback)) {
        while (isActive) {
            // The blocklist config is synced before the other services
            val blocklistConfigJob = runServices(this, arrayOf(blocklistConfig), ahCallback)
            // The blocklist job must finish before the other services start, because the join
            // comes first.
            blocklistConfigJob.joinAll()

            val jobs = runServices(this, ahServices, ahCallback)
            jobs.joinAll()

            // The first round reports SUCCESS, because syncResult is reset just before the launch.
            invokeCallback(callbackCoroutineDispatcher, ahCallback, syncResult, *ahServices)

            // Falls back to two hours when no enabled service sets a period
            val waitPeriodMilis = getPeriodMillis(ahServices).takeIf { it > 0L } ?: 7200000L

            // Later rounds of the same loop report SUCCESS_PERIODIC.
            syncResult = SyncResult.SUCCESS_PERIODIC

            try {
                // Waits for a wake-up signal or until the period runs out
                wakeUpJob = this@launch.launch {
                    // The timeout returns null instead of throwing, so the join finishes normally
                    // either way and the loop starts another round.
                    withTimeoutOrNull(waitPeriodMilis) {
                        wakeUpFlow.first()
                    }
                }
                wakeUpJob?.join()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
}

fun invokeCallback(
    callbackCoroutineDispatcher: CoroutineDispatcher,
    ahCallback: AhCallback,
    result: SyncResult,
    vararg ahServices: AhService,
) {
    // Each service passed in is reset before the callback is dispatched, and the callback runs
    // asynchronously on its own dispatcher.
    ahServices.forEach { it.reset() }
    ScopeProvider.defaultScope.launch(callbackCoroutineDispatcher) {
        ahCallback.onResult(result)
    }
}

private fun createExceptionHandler(
    callbackCoroutineDispatcher: CoroutineDispatcher,
    ahCallback: AhCallback
) = CoroutineExceptionHandler { _, throwable ->
    ErrorLogger.log(throwable)
    // No services are passed here, so none are reset on failure.
    invokeCallback(callbackCoroutineDispatcher, ahCallback, SyncResult.FAILURE_AND_STOP)
}
