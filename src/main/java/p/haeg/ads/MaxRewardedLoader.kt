/*
 * Supplies a rewarded-ad controller with a cached-ad adapter and no SDK config. Under the MAX
 * mediator its context is markup extracted from the ad object.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class MaxRewardedLoader (
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper {
        return CachedAdWrapperFactory().create(adNetworkParams)
    }

    override fun createSdkConfig(): Nothing? {
        return null
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> resolveCachedValue()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * Overwrites the shared params. A non-null extraction sets hasMarkup to true and makes the
     * markup the new adObject. Otherwise both are reset to false and null, so this returns null.
     */
    fun resolveCachedValue(): Any? {
        AdMarkupExtractor.extract(adNetworkParams.adObject)
            ?.also {
                adNetworkParams.hasMarkup = true

                adNetworkParams.adObject = it
            } ?: run {
            adNetworkParams.hasMarkup = false

            adNetworkParams.adObject = null
        }
        return adNetworkParams.adObject
    }
}
