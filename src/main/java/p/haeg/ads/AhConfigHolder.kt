/*
 * Holds one shared set of config objects and an event tracker, each config taken from its provider
 * when the object is first used. initialize first updates the SDK config on the service dispatcher
 * and, once that coroutine ends, hands every config and the tracker to
 * synchronizeConfigCoroutines, so that step starts only after the update.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

object AhConfigHolder {

    val blockListProvider = ConfigProvider(BlocklistConfig())
    /**
     * The hard cast throws if the provider returns another type, failing the object's
     * initialization.
     */
    val blockListConfig = blockListProvider.getConfig() as BlocklistConfig

    val sdkProvider = ConfigProvider(SdkConfig.instance)
    val sdkConfig = sdkProvider.getConfig() as SdkConfig

    val abTestingProvider = ConfigProvider(AbTestingConfig())
    val abTestingConfig = abTestingProvider.getConfig() as AbTestingConfig

    val eventTracker = EventTracker()

    /** The config the engine's server gives: the SDK part. */
    val remoteConfig get() = sdkProvider

    /** The interstitial and default force-close times of the networks. */
    val config get() = sdkConfig


    fun initialize(
        serviceCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        ahCallback: AhCallback
    ) {
        ScopeProvider.scope.launch(serviceCoroutineDispatcher) {
            sdkConfig.update(null)
        }.invokeOnCompletion {
            synchronizeConfigCoroutines(
                serviceCoroutineDispatcher,
                callbackCoroutineDispatcher,
                ahCallback,
                blockListConfig,
                sdkConfig,
                eventTracker,
                abTestingConfig
            )
        }
    }
}

typealias ConfigHolder = AhConfigHolder
