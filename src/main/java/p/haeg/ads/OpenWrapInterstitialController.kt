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
     * setup runs before handleAdLoaded, which binds the ad and starts the detector on it.
     */
    init {
        setup()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Creates the wrapper adapter once the ad object, its extra data and matching metadata are present.
     */
    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorExtraData == null) return
        // The adapter is created only when the params carry a metadata extractor; otherwise it
        // silently stays unset.
        @Suppress("UNCHECKED_CAST")
        val metaData = adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any?> ?: return
        val allowedActivityNames = listener?.adParams?.activityNames
        adapter = AdObjectWrapper(
            adObject, allowedActivityNames, AdFormat.INTERSTITIAL, mediatorExtraData, metaData, eventBus
        )
    }

    fun setup() {
    }

    /**
     * Re-runs setup after the base reset so per-ad state starts fresh.
     */
    override fun release() {
        super.release()
        setup()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
    }

}
