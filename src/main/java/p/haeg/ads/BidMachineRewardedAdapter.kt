/*
 * Builds the controller for rewarded BidMachine ads on top of BaseAdController. Its Factory
 * prepares the container and VAST player-detection settings before construction, and init then
 * sets the metadata extractor and starts load handling. bindAd wraps the ad in a
 * BidMachineAdWrapper, and a displayed activity triggers a player-data-ready event on the shared
 * event bus.
 */
package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BidMachineRewardedAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, FACTORY.createAdParams(adNetworkParams), false) {

    init {
        // Nothing that builds this controller sets BidMachine's extractor; its ad is read as Moloco's
        // is, within the depth of BidMachine's rewarded config.
        adNetworkParams.metaDataExtractor = MolocoMetaDataExtractor((adNetworkParams.config as? PlayerPollerConfig)?.config)
        // This runs after the extractor is assigned, so anything that reads
        // adNetworkParams.metaDataExtractor during load, as bindAd does, finds it already set.
        this.handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Nothing is built when the ad object or mediator data is null or the extractor is not an
     * AdMetaDataExtractor; otherwise the wrapper takes its activity names from the listener's ad
     * params, which may be null.
     */
    override fun bindAd(adObject: Any?, mediatorData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorData == null) return
        (adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any>)?.let { metaData ->
            adapter = BidMachineAdWrapper(
                adObject,
                listener?.adParams?.activityNames,
                AdFormat.REWARDED,
                mediatorData,
                metaData,
                eventBus
            )
        } ?: return
    }

    /**
     * The event is posted even when activity is null, after the base class has handled the
     * display.
     */
    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
    }

    /**
     * This only replaces the stored ad object and does not rebind the wrapper.
     */
    fun onAdObject(adObject: Any?) {
        adNetworkParams.adObject = adObject
    }

    companion object {
        /**
         * The factory sits in the companion because the superclass constructor call needs it
         * before any instance exists, and one instance serves every controller.
         */
        private val FACTORY = Factory()
    }

    class Factory {

        /**
         * Both VastActivity class names are listed, so a display from either package is matched as
         * this ad's activity.
         */
        fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val adContainerParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = ScopeProvider.scope,
                adNetwork = AdSdk.BID_MACHINE,
                activityNames = listOf(
                    "com.explorestack.iab.vast.activity.VastActivity",
                    "io.bidmachine.iab.vast.activity.VastActivity"
                ),
                adFormat = AdFormat.REWARDED,
                mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerConfig = createPlayerParams(adNetworkParams)
            )
            return FeatureManager(adContainerParams)
        }

        private fun createPlayerParams(adNetworkParams: AdNetworkParams): MediaPlayerDetector {

            // detection is null when no BidMachine rewarded config exists or it is not a
            // PlayerPollerConfig, and then dynamicPollerParams stays null.
            val detection = (ConfigManager.getInstance()
                .getConfig(AdSdk.BID_MACHINE, AdFormat.REWARDED) as? PlayerPollerConfig)?.playerPoller

            return MediaPlayerDetector(
                PlayerParams(
                    adSdk = AdSdk.BID_MACHINE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdContentType.VAST,
                    coroutineScope = ScopeProvider.scope,
                    reflectionId = AdObjectType.BID_MACHINE_REWARDED_MEDIA_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD,
                    dynamicPollerParams = detection?.let {
                        // The delay comes from initialDelayMS, the interval from timeoutMS, and
                        // the retries from delayMultiplier through toInt, so a fractional 2.7
                        // yields 2 retries.
                        PollerConfig(
                            delayMs = it.initialDelayMS,
                            intervalMs = it.timeoutMS,
                            retries = it.delayMultiplier.toInt(),
                            coroutineScope = ScopeProvider.scope,
                            callbackDispatcher = Dispatchers.Main,
                            primaryId = "javaClassBm_Shared_Pref_key",
                            secondaryId = "javaClass"
                        )
                    }
                )
            )
        }
    }
}
