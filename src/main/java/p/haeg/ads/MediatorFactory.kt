package p.haeg.ads

import java.lang.ref.WeakReference

class MediatorFactory {
    fun createMediator(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        adNetworkParams.run {
            // An alternate ad takes precedence over the primary one; only a weak reference is
            // kept.
            val input: AdMetaDataExtractor = if (hasAlternateAd())
                AlternateAdMetaDataExtractor(mediatorExtraData.mediatorSdk).apply { setAdReference(WeakReference(alternateAd)) }
            else
                PrimaryAdMetaDataExtractor(mediatorExtraData.mediatorSdk).apply { setAdReference(WeakReference(primaryAd)) }
            setMetaData(input)
            input.extract()
        }
        return DefaultAdAdapter(adNetworkParams)
    }
}
