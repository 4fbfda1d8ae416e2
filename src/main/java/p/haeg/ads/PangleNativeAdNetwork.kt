/*
 * Supplies native-ad handling for Pangle ads. resolveContext turns the ad object into a
 * PAGNativeAd through ObjectFactory only for the ADMOB, GAM and MAX mediators, and passes it
 * through for any other mediator. createSdkConfig then wraps a PAGNativeAd in a bundle of a mapper
 * and a NativeAdWrapper, choosing the JSON type from the ad's media type.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData

class PangleNativeAdNetwork(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> loadPangleNativeObject()
            else -> adNetworkParams.adObject
        }
    }

    fun loadPangleNativeObject(): Any? {
        // Returns null without reading any config when the Pangle native class is not on the
        // classpath.
        if (!ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd")) return null
        // Fails when no Pangle native config is available
        ConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.NATIVE) as PangleNativeConfig
        return ObjectFactory.create(
            AdObjectType.PANGLE_NATIVE_OBJECT,
            PAGNativeAd::class.java,
            adNetworkParams.adObject,
            3
        )
    }

    override fun createSdkConfig(): AdHandlerBundle {
        // An ad object that is not a PAGNativeAd leads to a bundle of two nulls.
        val pangleNativeAd: PAGNativeAd? = when (val adObject = adNetworkParams.adObject) {
            is PAGNativeAd -> adObject
            else -> null
        }

        return pangleNativeAd?.let { paglNativeAd ->
            val paglNativeData: PAGNativeAdData? = paglNativeAd.nativeAdData
            // Null ad data or a null media type falls into the else branch, so only video media
            // gets NATIVE_VAST.
            val adJsonType: AdJsonType = when (paglNativeData?.mediaType) {
                PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo -> AdJsonType.NATIVE_VAST
                else -> AdJsonType.NATIVE_AD
            }

            return AdHandlerBundle(
                PangleNativeAdMapper(),
                NativeAdWrapper(
                    adNetworkParams.mediatorExtraData,
                    adJsonType,
                    AdFormat.NATIVE,
                    PangleNativeAdHolder(paglNativeAd),
                    null,
                    adNetworkParams.eventBus
                )
            )
        } ?: AdHandlerBundle(null, null)
    }

    /**
     * Native ads go through createSdkConfig, so no adapter is built.
     */
    override fun createAdapter(): Nothing? = null
}
