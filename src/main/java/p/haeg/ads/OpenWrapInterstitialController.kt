package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller for OpenWrap library interstitials
 */
internal class OpenWrapInterstitialController(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, createParams(adNetworkParams), false) {


    /**
     * Only the OpenWrap full-screen activity is listed as allowed, and no ad config params are
     * passed.
     */
    companion object {
        fun createParams(adNetworkParams: AdNetworkParams) : FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
                    AdSdk.OPEN_WRAP_DFP,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    null
                )
            )
        }
    }

    /**
     * setup runs before attachAd, and metadata goes to the detector only after the ad is attached.
     */
    init {
        setup()
        attachAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
        detector.setMetaData(adNetworkParams.adMetaData?.metaData)
    }

    /**
     * Creates the wrapper adapter once the ad object, its extra data and matching metadata are present.
     */
    override fun createAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorExtraData == null) return
        // The adapter is created only when the metadata is an ExtendedAdMetaData; otherwise it
        // silently stays unset.
        val metaData = adNetworkParams.adMetaData as? AdMetaDataExtractor<*> ?: return
        val allowedActivityNames = featureManager?.adParams?.allowedActivityNames
        wrapperAdapter = AdObjectWrapper(
            adObject, allowedActivityNames, AdFormat.INTERSTITIAL, mediatorExtraData, metaData, eventBus
        )
    }

    fun setup() {
    }

    /**
     * Re-runs setup after the base reset so per-ad state starts fresh.
     */
    override fun reset() {
        super.reset()
        setup()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
    }

}
