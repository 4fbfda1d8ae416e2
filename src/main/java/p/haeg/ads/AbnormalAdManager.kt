/*
 * Uploads stored abnormal-ad records in batches and marks records as killed, running each job on
 * ScopeProvider.lazyScope with the caller's dispatcher. sendData loops: it queries the store for a
 * batch and a continue flag, wraps the batch in an endpoint, hands it to the sender, and reacts to
 * the result in the callback. Both entry points share one store instance, fetched on first use.
 */
package p.haeg.ads

import com.mibefen.sdk.network.endpoints.AbnormalAdEndpoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object AbnormalAdManager {
    /**
     * Held as a Lazy so getInstance is called only when a job first touches the store.
     */
    private val abNormalDataHandlerLazy = lazy { AbNormalAdStore.getInstance() }
    private val abNormalDataHandler: AbNormalAdStore by abNormalDataHandlerLazy

    fun sendData(dispatcher: CoroutineDispatcher) {

        ScopeProvider.lazyScope.launch(dispatcher) {
            var shouldContinue = true

            // The loop ends when the coroutine is cancelled, when the store returns an empty
            // batch, or when the store's flag or a FAILURE result sets shouldContinue to false.
            while (isActive && shouldContinue) {

                val data = abNormalDataHandler.queryRecentAds()

                if (data.second.isEmpty()) {
                    break
                }

                // The store's flag decides whether another batch is queried after this one.
                shouldContinue = data.first
                val abNormalAds = data.second

                val endpoint = AbnormalAdEndpoint(abNormalAds)

                AbnormalAdSender.send(endpoint) { result, message, dataModelJson ->
                    when (result) {
                        AbnormalAdResult.SUCCESS -> {
                            // Only a successful send removes the batch from the store, so records
                            // from a failed send stay for a later call.
                            abNormalDataHandler.deleteAds(data.second)
                        }

                        AbnormalAdResult.FAILURE -> {
                            shouldContinue = false
                        }

                        AbnormalAdResult.FAILURE_AND_STOP -> {
                            // Cancels the launched coroutine, so isActive turns false and the loop
                            // stops.
                            cancel()
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs markKilledAds off the caller's thread, on Dispatchers.IO unless another dispatcher is
     * passed.
     */
    fun updateReturnToAppTimestamp(killedMetricTimestamp: Long, dispatcher: CoroutineDispatcher = Dispatchers.IO) {
        ScopeProvider.lazyScope.launch(dispatcher) {
            abNormalDataHandler.markKilledAds(killedMetricTimestamp)
        }
    }
}
