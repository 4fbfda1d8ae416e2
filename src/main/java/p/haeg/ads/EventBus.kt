/*
 * Routes ad events to callbacks by event type, running each callback in its own async child of a
 * coroutine launched in the given scope. Those children are recorded as jobs per event type, so
 * syncEventProcessing can wait for in-flight handlers of chosen events. Callback failures are
 * logged instead of propagated, except cancellation. reset cancels recorded jobs and drops all
 * subscribers.
 */
package p.haeg.ads

import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class EventBus(val scope: CoroutineScope) {
    /**
     * Per-event sets keep insertion order and ignore a second add of the same callback object;
     * they are synchronized because posts copy them while subscribers change.
     */
    private val subscribers: ConcurrentHashMap<AdEventType, MutableSet<(Any?) -> Unit>> = ConcurrentHashMap()
    private val directResponseSubscribers: ConcurrentHashMap<AdEventType, MutableList<((Any) -> Any)>> = ConcurrentHashMap()
    /**
     * Holds only jobs still running, because addJobs removes each one when it completes.
     */
    private val jobs: ConcurrentHashMap<AdEventType, MutableList<Job>> = ConcurrentHashMap()

    fun <T : Any> subscribe(eventKey: AdEventType, callback: (T) -> Unit) {
        // The cast is unchecked, so a callback expecting another type fails only when invoked, and
        // invokeHandlingErrors then logs that failure.
        @Suppress("UNCHECKED_CAST")
        AsyncBridge.runSafely { callback as (Any?) -> Unit }?.let {
            subscribers.getOrPut(eventKey){
                Collections.synchronizedSet(linkedSetOf<(Any?) -> Unit>())
            }.add(it)
        }
    }

    /**
     * Removal needs the same callback object that was subscribed; a null callback or an unknown
     * event changes nothing.
     */
    fun <T : Any> unsubscribe(eventKey: AdEventType, callback: ((T) -> Unit)?) {
        subscribers[eventKey]?.let {
            if(callback != null) {
                it.remove(callback)
            }
        }
    }

    fun subscribeAll(data: List<EventSubscription<*>>) {
        data.forEach { item ->
            item.callback?.let {
                subscribe(item.event, it)
            }
        }
    }

    fun unsubscribeAll(data: List<EventSubscription<*>>) {
        data.forEach { item ->
            unsubscribe(item.event, item.callback)
            item.clearCallback() // releasing callback refs
        }
    }

    fun subscribe(subscription: EventSubscription<*>?) {
        if (subscription == null) return
        subscription.callback?.let {
            subscribe(subscription.event, it)
        }
    }

    fun unsubscribe(subscription: EventSubscription<*>?) {
        if (subscription == null) return
        unsubscribe(subscription.event, subscription.callback)
        subscription.clearCallback() // releasing callback refs
    }

    private fun clearAll() {
        subscribers.forEach {
            it.value.clear()
        }
        subscribers.clear()
        clearDirectResponseSubscribers()
    }

    fun reset() {
        synchronized(this) {
            // Any exception while clearing is swallowed, so reset never throws.
            runCatching {
                clearAll()
                clearJobs()
            }
        }
    }

    fun post(eventKey: AdEventType, data: Any?) {
        postWithCallback(eventKey, data) {
        }
    }


    /**
     * The callback runs at once on the caller's thread when the event has no subscribers.
     * Otherwise it runs after every handler has finished or the posting coroutine was cancelled.
     */
    fun postWithCallback(eventKey: AdEventType, data: Any?, callback: () -> Unit) {
        synchronized(this) {
            val set = subscribers[eventKey] ?: let {
                callback()
                return
            }
            if (set.isEmpty()) {
                callback()
                return
            }
            // The snapshot is taken under the lock, so handlers added or removed during dispatch
            // don't affect this post.
            val callbacksToInvoke = set.toList()
            scope.launch {
                val tasks = Collections.synchronizedList(LinkedList<Deferred<Any?>>())
                callbacksToInvoke.forEach { cb ->
                    createAsyncAndAddSafelyInList(this, cb, data, tasks)
                }
                addJobs(eventKey, tasks)
                tasks.awaitAll()
            }.invokeOnCompletion {
                // runs once the posting job has completed or was cancelled
                callback()
            }
        }
    }

    /**
     * Only jobs recorded at call time are awaited, not handlers from later posts. With no keys or
     * no pending jobs, the callback runs immediately.
     */
    fun syncEventProcessing(eventKeys: Array<AdEventType>, callback: () -> Unit) {
        if (eventKeys.isEmpty()) {
            callback()
            return
        }
        val jobsToAwait = LinkedList<Job>()
        eventKeys.forEach { eventType ->
            jobs[eventType]?.let { jobList ->
                jobsToAwait.addAll(jobList)
            }
        }
        if(jobsToAwait.isEmpty()) {
            callback()
            return
        }
        scope.launch {
            ensureActive()
            jobsToAwait.joinAll()
        }.invokeOnCompletion {
            callback()
        }
    }

    private fun clearDirectResponseSubscribers() {
        directResponseSubscribers.forEach {
            it.value.clear()
        }
        directResponseSubscribers.clear()
    }

    /**
     * A cancelled handler makes its post's awaitAll end early, and that post's callback still runs
     * through invokeOnCompletion.
     */
    private fun clearJobs() {
        jobs.forEach {
            it.value.forEach { job ->
                job.cancel()
            }
            it.value.clear()
        }
        jobs.clear()
    }

    private fun createAsyncAndAddSafelyInList(
        scope: CoroutineScope,
        function: (Any?) -> Unit,
        data: Any?,
        list: MutableList<Deferred<Any?>>
    ) {
        try {
            list.add(scope.async {
                ensureActive()
                invokeHandlingErrors(function, data)
            })
        } catch (t: Throwable) {
            // Cancellation is rethrown so the surrounding coroutine stops; other errors are logged
            // and the remaining callbacks are still dispatched.
            if (t is CancellationException) {
                throw t
            }
            Logger2.logError(t)
        }
    }

    private fun addJobs(
        eventKey: AdEventType,
        tasks: List<Deferred<Any?>>
    ) {
        val eventJobs = jobs.getOrPut(eventKey, {
            Collections.synchronizedList(LinkedList<Job>())
        })
        tasks.forEach { task ->
            eventJobs.add(task.job)
            task.invokeOnCompletion { eventJobs.remove(task.job) }
        }
    }

    private fun invokeHandlingErrors(f: (Any?) -> Unit, data: Any?) {
        try {
            f.invoke(data)
        } catch (t: Throwable) {
            // Any other error is logged, so the Deferred completes normally and awaitAll isn't
            // aborted by one failing handler.
            if (t is CancellationException) {
               throw t
            }
            Logger2.logError(t)
        }
    }

}
