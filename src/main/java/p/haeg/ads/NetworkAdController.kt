package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The controller of a network's ad that the engine reads itself (AdMob's rewarded ad, GAM's
 * interstitial, AppLovin's banner view, an ironSource ad): its wrapper reads the creative from the
 * network's ad object, with the extractor that the params carry or else from the creative's JSON
 * that the object holds, and BaseAdController checks it against the block rules as soon as the
 * controller is built.
 */
abstract class NetworkAdController(
    adNetworkParams: AdNetworkParams,
    private val adSdk: AdSdk,
    private val adObjectType: AdObjectType?,
) : BaseAdController(adNetworkParams, createFeatureManager(adNetworkParams, adSdk), true) {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        val extra = mediatorExtraData ?: return
        val extractor = adNetworkParams.metaDataExtractor ?: JsonAdExtractor(adObjectType)
        // A markup that the controller found stands for the ad it describes.
        extractor.parseAdView(WeakReference<Any>(adNetworkParams.markup?.takeIf { adNetworkParams.hasMarkup } ?: adObject))
        adapter = createWrapper(adObject, extra, extractor)
    }

    /** The wrapper of the ad, its metadata read by the extractor. */
    open fun createWrapper(adObject: Any?, extra: MediatorExtraData, extractor: AdMetaDataExtractor<Any>): AdEvents =
        Wrapper(adObject, extra, adSdk, extractor, eventBus)

    private class Wrapper(
        adObject: Any?,
        private val extra: MediatorExtraData,
        private val adSdk: AdSdk,
        private val extractor: AdMetaDataExtractor<Any>,
        eventBus: EventBus,
    ) : AdWrapperBase(null, eventBus) {
        init {
            setAdObjectRef(WeakReference(adObject))
        }

        override fun getAdUnitId(): String? = extra.adUnitId

        override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

        override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(extra.adFormat)

        override fun onAdLoaded(adObject: Any?) {}

        override fun getAdSdk(): AdSdk = adSdk

        override fun getNetworkName(adObject: Any?): String? = extra.adNetworkName

        override fun getPlacementId(): String? = extractor.getPlacementId() ?: extra.placementId

        override fun getMetaDataExtractor(): AdMetaData<*> = extractor

        override fun release() = extractor.release()
    }

    /** Reads the creative's JSON (the string holding its creative id) in the network's ad object. */
    private class JsonAdExtractor(private val adObjectType: AdObjectType?) :
        JsonMetaDataExtractor(MediationAdFactory.CREATIVE_ID) {
        override fun readJson(ad: Any): JSONObject? = try {
            ObjectFactory.findString(adObjectType, ad, "\"${MediationAdFactory.CREATIVE_ID}\"", null)?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
    }

    companion object {
        private fun createFeatureManager(params: AdNetworkParams, adSdk: AdSdk): FeatureManager {
            val extra = params.mediatorExtraData
            return FeatureManager(
                AdContainerParams(
                    params.eventBus, params.coroutineScope, adSdk, emptyList(),
                    extra.adFormat, extra.mediatorSdk, extra.adUnitId, null,
                )
            )
        }
    }
}
