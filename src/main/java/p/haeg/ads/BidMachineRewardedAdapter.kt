package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BidMachineRewardedAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdNetwork(adNetworkParams, FACTORY.createAdParams(adNetworkParams), false) {

    init {
        this.attachAdObject(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdWrapper(adObject: Any?, mediatorData: MediatorExtraData?) {
        // No wrapper is built when either argument is null or the extractor is not an
        // AdMetaDataExtractor, and any existing adWrapper is left unchanged.
        if (adObject == null) return
        if (mediatorData == null) return
        (networkParams.metaDataExtractor as? AdMetaDataExtractor)?.let { metaData ->
            adWrapper = BidMachineAdWrapper(
                adObject,
                featureManager?.adParams?.classFullPath,
                AdFormat.REWARDED,
                mediatorData,
                metaData,
                eventBus
            )
        } ?: return
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The event is posted even when the activity is null.
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun onAdObject(adObject: Any?) {
        updateAdObject(adObject)
    }

    companion object {
        private val FACTORY = Factory()
    }

    class Factory {

        fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val adContainerParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.coroutineScope,
                adSdk = AdSdk.BID_MACHINE,
                classFullPath = listOf(
                    "com.explorestack.iab.vast.activity.VastActivity",
                    "io.bidmachine.iab.vast.activity.VastActivity"
                ),
                adFormat = AdFormat.REWARDED,
                mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                mediationUnitId = adNetworkParams.mediatorExtraData.mediationUnitId,
                playerParams = createPlayerParams(adNetworkParams)
            )
            return FeatureManager(adContainerParams)
        }

        private fun createPlayerParams(adNetworkParams: AdNetworkParams): MediaPlayerDetector {

            // This is null when the BidMachine config is missing, is not a PlayerPollerConfig, or
            // has no playerPoller. In that case playerPollerConfig below is null too.
            val detection = (ConfigManager.getInstance()
                .getConfig(AdSdk.BID_MACHINE, AdFormat.REWARDED) as? PlayerPollerConfig)?.playerPoller

            return MediaPlayerDetector(
                PlayerParams(
                    adSdk = AdSdk.BID_MACHINE,
                    adFormat = AdFormat.REWARDED,
                    contentType = AdContentType.VAST,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adObjectType = AdObjectType.BID_MACHINE_REWARDED_MEDIA_PLAYER,
                    dispatcher = kotlinx.coroutines.c1_2.a(),
                    callbackDispatcher = kotlinx.coroutines.c1_2.c(),
                    prefsKey = null,
                    configOwner = PlayerConfigOwner.AD,
                    playerPollerConfig = detection?.let {
                        // Built only when a poller config exists. The delay and timeout values are
                        // copied as given, and the prefs and class keys are fixed strings.
                        PollerConfig(
                            initialDelayMs = it.initialDelayMS,
                            timeoutMs = it.timeoutMS,
                            delayMultiplier = it.delayMultiplier,
                            coroutineScope = adNetworkParams.coroutineScope,
                            callbackDispatcher = kotlinx.coroutines.c1_2.c(),
                            prefsKey = "javaClassBm_Shared_Pref_key",
                            classKey = "javaClass"
                        )
                    }
                )
            )
        }
    }
}
