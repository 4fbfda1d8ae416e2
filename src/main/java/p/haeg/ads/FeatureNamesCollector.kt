/*
 * Watches the list of recorded feature names. Once that list has at least as many entries as the
 * manager has features, it cancels its own coroutine, posts ON_ALL_FEATURES_DONE with true, and
 * clears the manager's job.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class FeatureNamesCollector(
    val manager: FeatureManager,
    val scope: CoroutineScope,
) : FlowCollector<List<String?>> {
    override suspend fun emit(value: List<String?>) {
        onFeatureNames(value)
    }

    /**
     * Returns without acting when features is null after release; with an empty feature list, even
     * the initial empty name list passes, since 0 >= 0.
     */
    suspend fun onFeatureNames(value: List<String?>) {
        // Once every feature has reported completion, stop collecting and notify.
        if (value.size >= (manager.features?.size ?: return)) {
            scope.cancel()
            manager.adParams?.eventBus?.post(AdEventType.ON_ALL_FEATURES_DONE, true)
            manager.cancelJob()
        }
    }
}
