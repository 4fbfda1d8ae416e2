/*
 * Resolves the object handed to InMobi native handling. Under a MAX mediator the stored ad object
 * is first unwrapped, then rebuilt as an InMobiNative if extraction is on and that class is
 * loaded. Every other mediator gets the ad object unchanged.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.inmobi.ads.InMobiNative

class InMobiNativeAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun createAdapter() = AdNetworkAdapterFactory().createBannerAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    internal fun findInMobiNativeAd(): NativeAdConfig? {
        return when (val config = ConfigManager.getInstance().getConfig(AdSdk.INMOBI, AdFormat.NATIVE)) {
            is NativeAdConfig -> config
            else -> null
        }
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> loadNativeBannerObject()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * Runs inside AsyncBridge.runSafely. The extracted markup is written back into
     * adNetworkParams.adObject, so later reads see the unwrapped object even on the fallback
     * branch. With no native config or md value, 0 is passed to ObjectFactory.
     */
    private fun loadNativeBannerObject(): Any? = AsyncBridge.runSafely {
        adNetworkParams.adObject = AdMarkupExtractor.extract(adNetworkParams.adObject)

        if (adNetworkParams.isExtractionEnabled()
            && ClassUtils.isClassAvailable("com.inmobi.ads.InMobiNative")
        ) {
            ObjectFactory.create(
                AdObjectType.INMOBI_NATIVE_BANNER_OBJECT,
                InMobiNative::class.java,
                adNetworkParams.adObject,
                findInMobiNativeAd()?.nativeDetails?.md?.toInt()
                    ?: 0
            )
        } else {
            adNetworkParams.adObject
        }
    }

}
