package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Adapter class for integrating OpenWrap (PubMatic) rewarded ads with the MibeFen SDK.
 *
 * This class wraps loaded rewarded ads and watches the PubMatic full-screen activity.
 *
 * @param adNetworkParams Parameters required to initialize and manage ad lifecycle.
 *
 * @see AdObjectWrapper
 * @see FeatureManager
 */
internal class RewardedOpenWrapAdapter(
    adNetworkParams: AdNetworkParams
) : BaseAdController(adNetworkParams, createLoadParams(adNetworkParams), false) {


    /**
     * This companion holds no state. It only builds the FeatureManager for the super constructor.
     */
    internal companion object {
        /**
         * Creates the container parameters necessary to manage the ad's loading process.
         *
         * @param adNetworkParams Parameters related to the ad network and placement configuration.
         * @return A configured [FeatureManager] instance for ad management.
         */
        fun createLoadParams(adNetworkParams: AdNetworkParams): FeatureManager {
            // No load request is passed here. Only the PubMatic full-screen activity is listed for
            // matching.
            val containerParams = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.OPEN_WRAP_DFP,
                listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
            return FeatureManager(containerParams)
        }
    }

    /**
     * Initializes the ad adapter and begins the ad attachment and detection process.
     */
    init {
        // The ad is bound, then the detector checks it.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Wraps the raw ad object in an [AdObjectWrapper].
     *
     * @param ad The loaded ad object.
     * @param extraData The mediator extra data of the ad.
     */
    override fun bindAd(ad: Any?, extraData: MediatorExtraData?) {
        // A missing ad, missing extra data or a non-AdMetaDataExtractor extractor leaves the
        // adapter unset, with no exception.
        ad ?: return
        extraData ?: return
        @Suppress("UNCHECKED_CAST")
        val metaExtractor = adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any?> ?: return
        val activityClassNames = listener?.adParams?.activityNames
        adapter = AdObjectWrapper(
            ad,
            activityClassNames,
            AdFormat.REWARDED,
            extraData,
            metaExtractor,
            eventBus
        )
    }

    /**
     * Called when the OpenWrap ad has been successfully loaded and returned.
     *
     * @param ad Raw ad object.
     */
    override fun onAdLoaded(ad: Any?) {
        // This only delegates and adds no OpenWrap-specific behaviour.
        super.onAdLoaded(ad)
    }
}
