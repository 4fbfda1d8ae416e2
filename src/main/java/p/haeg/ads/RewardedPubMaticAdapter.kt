package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class RewardedPubMaticAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdNetwork(adNetworkParams, createRequest(adNetworkParams), false) {
    init {
        initAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
        dataSourceTracker.setDataSource(
            adNetworkParams
                .metaData?.getDataSource()
        )
    }

    companion object {
        fun createRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            // The PubMatic full-screen activity name becomes the container class names, which
            // createAdHandler later hands to AdObjectWrapper.
            return FeatureManager(
                AdContainerParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
                    AdSdk.OPEN_WRAP_DFP,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.REWARDED,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    createProfile(adNetworkParams)
                )
            )
        }

        fun createProfile(adNetworkParams: AdNetworkParams) =
            OpenWrapPlayerCallback(
                PlayerParams(
                    AdSdk.OPEN_WRAP_DFP,
                    AdFormat.REWARDED,
                    AdContentType.VAST,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE,
                    kotlinx.coroutines.Dispatchers.Default,
                    kotlinx.coroutines.Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD
                )
            )

    }

    /**
     * No handler is set when the ad object, mediator data or an AdMetaDataExtractor is missing,
     * which leaves any earlier handler in place.
     */
    override fun createAdHandler(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorExtraData == null) return
        val extractor = getAdNetworkParams().metaData as? AdMetaDataExtractor<*> ?: return
        adObjectHandler = AdObjectWrapper(
            adObject, getFeatureManager()?.getContainerParams()?.getClassNames(), AdFormat.REWARDED, mediatorExtraData, extractor, getEventBus()
        )

    }

    override fun onAdStarted(activity: Activity?) {
        super.onAdStarted(activity)
        // Posts player-data-ready with the activity after the base start handling.
        getEventBus().post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun onAdReady(adObject: Any?) {
        processAdObject(adObject)
    }


}
