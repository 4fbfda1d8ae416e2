/*
 * Builds a DefaultAdapter after giving the params a metadata extractor. The extractor parses the
 * alternate cached ad when hasAlternateAd() is true, otherwise adObject.
 */
package p.haeg.ads

import java.lang.ref.WeakReference

class MediatorFactory {
    fun createMediator(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        adNetworkParams.run {
            val input: AdMetaDataExtractor<Any> = if (hasAlternateAd())
                DefaultMetaDataExtractor(mediatorExtraData.mediatorSdk).apply { parseAdView(WeakReference(cachedAd!!)) }
            else
                DefaultMetaDataExtractor(mediatorExtraData.mediatorSdk).apply { parseAdView(WeakReference(adObject)) }
            metaDataExtractor = input
        }
        return DefaultAdapter(adNetworkParams)
    }
}
