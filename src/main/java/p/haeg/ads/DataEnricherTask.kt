/*
 * Runs enrichment suppliers once on a background coroutine, caches their values by key and applies
 * them to AdInfo2 objects for waiting callbacks. Once the cache holds values, enrich serves from
 * it directly; otherwise startEnrichment queues a listener and launches a single job, and that
 * job's completion drains the queue. Queue changes and draining are synchronized on the instance.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

abstract class DataEnricherTask(private val coroutineDispatcher: CoroutineDispatcher) {

    private val listeners = CopyOnWriteArrayList<ListenerEntry>()
    /**
     * Shared by every listener; only the job writes to it, and only for suppliers that return
     * non-null.
     */
    private val enrichmentResults = ConcurrentHashMap<EnrichmentKey, Any>()
    @Volatile private var launchJob: Job? = null

    @Synchronized
    fun startEnrichment(
        param: AdInfo2,
        dataEnricherCallback: DataEnricherCallback,
        key: List<EnrichmentKey>,
        entries: List<EnrichmentEntry>
    ) {
        listeners.add(
            ListenerEntry(
                param,
                dataEnricherCallback,
                key
            )
        )
        // Once a job exists, later calls add their listener to the queue, drained at once if the job has finished.
        if (launchJob?.isCompleted == true) {
            drainListeners()
            return
        }
        // A running job drains this listener when it completes, so no second job starts.
        if (launchJob != null) return
        // Once the values are collected, every queued listener gets them and the queue is emptied
        launchJob = launchCoroutine(entries).also { job ->
            job.invokeOnCompletion {
                drainListeners()
            }
        }
    }

    /** Every queued listener gets the values, and the queue is emptied. */
    @Synchronized
    private fun drainListeners() {
        listeners.forEach { applyEnrichment(it) }
        listeners.clear()
    }

    private fun launchCoroutine(entries: List<EnrichmentEntry>): Job {
        return ScopeProvider.lazyScope.launch(coroutineDispatcher) {
            // Entries run in list order; a later entry with the same key overwrites an earlier
            // value.
            entries.forEach { entry ->
                val value = entry.value()
                value?.let {
                    try {
                        enrichmentResults[entry.key] = it
                    } catch (ex: Exception) {
                        Logger2.log(ex)
                    }
                }
            }
        }
    }

    private fun applyEnrichment(entry: ListenerEntry) {
        EnrichmentApplier.applyValues(entry.param, entry.keys, enrichmentResults)
        entry.callback.onEnriched(entry.param)
    }

    fun enrich(
        param: AdInfo2,
        dataEnricherCallback: DataEnricherCallback,
        vararg enrichments: Pair<EnrichmentKey, () -> Any?>,
    ) {
        val keys = enrichments.map { it.first }
        val dataEntries = enrichments.map { EnrichmentEntry(it.first, it.second) }

        // Any cached value skips collection: the call is served from values gathered by earlier
        // entries, and its own suppliers are not run.
        if (enrichmentResults.isEmpty()) {
            startEnrichment(param, dataEnricherCallback, keys, dataEntries)
        } else {
            EnrichmentApplier.applyValues(param, keys, enrichmentResults)
            dataEnricherCallback.onEnriched(param)
        }
    }
}
