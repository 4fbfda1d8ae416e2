package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The controller of an ad whose network has no controller of its own: its wrapper gives what the
 * mediator tells of the ad (network, unit, creative id), which BaseAdController verifies as soon as
 * the controller is built; a blocked ad is blocked at once.
 */
class DefaultAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, createFeatureManager(adNetworkParams), true) {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        adapter = Wrapper(adObject, mediatorExtraData ?: return, eventBus)
    }

    private class Wrapper(adObject: Any?, private val extra: MediatorExtraData, eventBus: EventBus) :
        AdWrapperBase(null, eventBus) {
        init {
            setAdObjectRef(WeakReference(adObject))
        }

        override fun getAdUnitId(): String? = extra.adUnitId

        override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

        override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(extra.adFormat)

        override fun onAdLoaded(adObject: Any?) {}

        override fun getAdSdk(): AdSdk = extra.adNetworkSdk

        override fun getCreativeId(): String? = extra.creativeId

        override fun getNetworkName(adObject: Any?): String? = extra.adNetworkName

        override fun getPlacementId(): String? = extra.placementId

        /** What the mediator told, as the data the block rules check. */
        override fun getMetaDataExtractor(): AdMetaData<*> = object : AdMetaData<Any> {
            override fun parseAdView(adView: WeakReference<Any>) {}

            override fun getCreativeId(): String? = extra.creativeId

            override fun getData(): JSONObject =
                JSONObject().put(MediationAdFactory.AD_NETWORK, extra.adNetworkName ?: extra.adNetworkSdk.name)
        }
    }

    companion object {
        private fun createFeatureManager(params: AdNetworkParams): FeatureManager {
            val extra = params.mediatorExtraData
            return FeatureManager(
                AdContainerParams(
                    params.eventBus, ScopeProvider.scope, extra.adNetworkSdk, emptyList(),
                    extra.adFormat, extra.mediatorSdk, extra.adUnitId, null,
                )
            )
        }
    }
}
