/*
 * Controller for InMobi native ads that builds no ad adapter and supplies a viewability tracker
 * with a native data provider. resolveContext returns an InMobiNative under ADMOB or GAM
 * mediation, converted through ObjectFactory when needed; under other mediators it returns the raw
 * ad object.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.inmobi.ads.InMobiNative

class InMobiNativeAdapter2(private val params: AdNetworkParams) : BaseAdNetworkController() {
    override fun createAdapter(): Nothing? = null
    override fun createSdkConfig() = AdHandlerBundle(
        mapper = ViewabilityTracker(),
        handler = NativeDataProvider(
            requireContext(), adNetworkParams.mediatorExtraData
        )
    )

    override fun resolveContext() = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB,
        AdSdk.GAM -> getNativeAdObject()
        else -> adNetworkParams.adObject
    }

    override val adNetworkParams: AdNetworkParams
        get() = params

    private fun getNativeConfig(): NativeAdConfig? {
        // A safe cast, so a config of another type is treated like no config.
        return ConfigManager.getInstance().getConfig(AdSdk.INMOBI, AdFormat.NATIVE) as? NativeAdConfig
    }

    private fun getNativeAdObject(): Any? {
        // The class is checked by name first, so InMobiNative is only touched when that SDK is
        // present; otherwise null is returned.
        return if (ClassUtils.isClassAvailable("com.inmobi.ads.InMobiNative")) {
            when (adNetworkParams.adObject) {
                is InMobiNative -> {
                    adNetworkParams.adObject
                }
                else -> {
                    // Objects that are not already InMobiNative are converted through ObjectFactory; md
                    // falls back to 0 without config.
                    ObjectFactory.create(
                        refId = AdObjectType.INMOBI_NATIVE_AD_OBJECT,
                        clazz = InMobiNative::class.java,
                        from = adNetworkParams.adObject,
                        maxDepth = getNativeConfig()?.nativeDetails?.md?.toInt() ?: 0,
                    )
                }
            }
        } else {
            null
        }
    }
}
