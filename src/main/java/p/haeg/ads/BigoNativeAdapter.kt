/*
 * Resolves the Bigo native ad object for the controller. Under MAX the params first go through
 * BigoNativeAdPreparer; under AdMob or GAM they are used as they are. In both cases ObjectFactory
 * builds a Bigo NativeAd from adObject, using the md value from the Bigo native config. Other
 * mediators get adObject back unchanged. The SDK config bundles a NativeAdHandler with a
 * BigoAdWrapper, and no separate adapter is created.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.NativeAd

class BigoNativeAdapter(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    //region [ SDK Method Calls ]

    //region [ Create Sdk Config ]
    override fun createSdkConfig(): AdHandlerBundle {
        return AdHandlerBundle(
            NativeAdHandler(),
            BigoAdWrapper(
                requireContext(),
                null,
                AdFormat.NATIVE,
                adNetworkParams.mediatorExtraData,
                NativeAdExtractor(),
                adNetworkParams.eventBus
            )
        )
    }

    override fun createAdapter(): Nothing? = null
    //endregion

    //region [ Controller To Ad Parent Resolver ]
    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> resolveBigoNativeAdAfterPrep()
            AdSdk.ADMOB, AdSdk.GAM -> resolveBigoNativeAd()
            else -> adNetworkParams.adObject
        }
    }
    //endregion

    //endregion

    //region [ Local Methods ]
    private fun resolveBigoNativeAd(): Any? {
        // When the Bigo SDK class is absent the result is null, not adObject.
        if (!ClassUtils.isClassAvailable("sg.bigo.ads.api.NativeAd")) return null

        // The cast is unchecked, so a missing config or one of another type throws here, and
        // nothing in this class catches it.
        val bigoMd =
            (ConfigManager.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.NATIVE) as BigoNativeAdConfig).details.md.toInt()
        return ObjectFactory.create(
            AdObjectType.BIGO_NATIVE_OBJECT,
            NativeAd::class.java,
            adNetworkParams.adObject,
            bigoMd
        )
    }

    private fun resolveBigoNativeAdAfterPrep(): Any? {
        // Preparation runs before the class check, so it happens even when the Bigo class is
        // absent.
        BigoNativeAdPreparer.prepare(adNetworkParams)

        if (!ClassUtils.isClassAvailable("sg.bigo.ads.api.NativeAd")) return null

        val bigoMd =
            (ConfigManager.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.NATIVE) as BigoNativeAdConfig).details.md.toInt()
        return ObjectFactory.create(
            AdObjectType.BIGO_NATIVE_OBJECT,
            NativeAd::class.java,
            adNetworkParams.adObject,
            bigoMd
        )
    }
    //endregion
}
