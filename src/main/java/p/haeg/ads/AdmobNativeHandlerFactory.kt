/*
 * Chooses an extractor from the params' JSON-native flag, stores it on the params and has it parse
 * the ad object. The content type it then reports picks the banner network adapter for JSON and
 * the default adapter for anything else.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

internal class AdmobNativeHandlerFactory {
    fun createAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        val extractor: AdMetaDataExtractor<Any> = when {
            adNetworkParams.isJsonNative -> {
                AdmobNativeExtractor(
                    sdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adFormat = AdFormat.BANNER,
                    adObjectTypeHolder = AdObjectTypeHolder(AdObjectType.ADMOB_NATIVE_JSON)
                )
            }
            else -> {
                DefaultMetaDataExtractor(adNetworkParams.mediatorExtraData.mediatorSdk)
            }
        }

        adNetworkParams.metaDataExtractor = extractor
        // The ad object is passed by weak reference, so the extractor does not keep it reachable;
        // parsing runs before getAdType below.
        extractor.parseAdView(WeakReference<Any>(adNetworkParams.adObject))

        return when (extractor.getAdType()) {
            AdContentType.JSON -> {
                AdMobBannerNetworkAdapter(adNetworkParams)
            }
            else -> {
                DefaultAdapter(adNetworkParams)
            }
        }
    }
}
