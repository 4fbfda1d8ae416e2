/*
 * Picks the object that stands for the ad, based on the mediator SDK, and builds the cached
 * adapter through IronSourceAdapterSelector. For MAX it extracts markup from the ad object into
 * the params. For IronSource it looks the ad up by instance id in the shared extraParams map,
 * filling that map from a field read by reflection the first time it is needed. Any other mediator
 * keeps the ad object as it is.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class AdObjectResolver(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper {
        return IronSourceAdapterSelector().selectAdapter(
            adNetworkParams
        )
    }

    override fun resolveContext(): Any? {
        val adSdk = adNetworkParams.mediatorExtraData.mediatorSdk
        return when (adSdk) {
            AdSdk.MAX -> resolveMaxAd()
            AdSdk.IRONSOURCE -> resolveIronSourceAd()
            else -> adNetworkParams.adObject
        }
    }

    fun resolveIronSourceAd(): Any? {
        val extraParams = BaseAdNetworkController.extraParams

        if (extraParams != null) {
            // Keys have the form "IronSource_" plus the instance id, so instance 7 is looked up as
            // "IronSource_7".
            val ad = extraParams["IronSource_" + adNetworkParams.mediatorExtraData.instanceId]
            if (ad != null) {
                return ad
            }
        }

        return adNetworkParams.adObject?.let {
            // Reached when the map is missing or lacks this instance. Returns null when adObject
            // is null, or when no network adapter or map field is found.
            ObjectFactory.findNetworkAdapter(
                it,
                "IronSource",
                4
            )?.let { bridge ->
                val demandSource = ReflectionUtils.getField(
                    bridge,
                    "mDemandSourceToRvAd",
                    0,
                    Map::class.java
                )
                demandSource?.let { it1 ->
                    @Suppress("UNCHECKED_CAST")
                    val demandSourceAds = it1 as Map<String, Any>
                    // Caches the map in the companion so later lookups hit it at the top of this
                    // method.
                    BaseAdNetworkController.extraParams = demandSourceAds

                    // Falls back to the original ad object when the instance isn't in the map.
                    return (demandSourceAds["IronSource_" + adNetworkParams.mediatorExtraData.instanceId]
                        ?: adNetworkParams.adObject)
                }
            }
        }
    }

    fun resolveMaxAd(): Any? {
        val maxData = AdMarkupExtractor.extract(adNetworkParams.adObject)
        if (maxData != null) {
            // Both fields are always written, so a failed extraction clears markup left from an
            // earlier call.
            adNetworkParams.hasMarkup = true
            adNetworkParams.markup = maxData
        } else {
            adNetworkParams.hasMarkup = false
            adNetworkParams.markup = null
        }

        return adNetworkParams.adObject
    }

    override fun createSdkConfig(): Nothing? {
        return null
    }
}
