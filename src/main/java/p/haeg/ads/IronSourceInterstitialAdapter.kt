/*
 * Picks the object to inspect for an interstitial based on which mediator loaded it, and records
 * any ad markup on the shared adNetworkParams along the way. MAX ads get their markup from
 * AdMarkupExtractor. IronSource and LevelPlay ads either have their demand source name stored as
 * markup, or are looked up in a map read by reflection that is then kept in extraParams. Ads from
 * other mediators come back unchanged.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class IronSourceInterstitialAdapter(override val adNetworkParams: AdNetworkParams) :
    BaseAdNetworkController() {
    override fun createAdapter(): CachedAdWrapper = IronSourceInterstitialAdFactory().createAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        val ad = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> applyMaxAd()
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> resolveIronSourceAd()
            else -> adNetworkParams.adObject
        }
        return ad
    }

    fun resolveIronSourceAd(): Any? {
        if (LevelPlayCallbacks.supportsDemandSource(adNetworkParams.adObject)) {
            return bindDemandSource()
        } else {
            return findBiddingAd()
        }
    }

    fun bindDemandSource(): Any? {
        // The block always ends in null, so the markup fields are this path's real output.
        return AsyncBridge.runSafely {
            val demandSourceName = LevelPlayCallbacks.findStringField(adNetworkParams.adObject, "demandSourceName", ::isCorrectAdData)
            if (demandSourceName != null) {
                adNetworkParams.hasMarkup = true
                adNetworkParams.markup = demandSourceName
            } else {
                adNetworkParams.hasMarkup = false
                adNetworkParams.markup = null
            }
            null
        }
    }

    fun isCorrectAdData(demandSourceName: String?): Boolean{
        // Matches only the exact name IronSource_ followed by the ad unit id; for example, unit 42
        // needs IronSource_42.
        return demandSourceName == "IronSource_${adNetworkParams.mediatorExtraData.adUnitId}"
    }

    fun findBiddingAd(): Any? {
        // An entry under the prefixed ad unit id in extraParams skips the reflective search below.
        extraParams?.get("IronSource_${adNetworkParams.mediatorExtraData.adUnitId}")?.let {
            return it
        } ?: run {
            adNetworkParams.adObject?.let { ad ->
                val biddingAdManagerObj = ObjectFactory.findNetworkAdapter(ad, "IronSource", 4)
                biddingAdManagerObj?.let { obj ->
                    val demandSourceToISAdMap = ReflectionUtils.getField(obj, "mDemandSourceToISAd", 0, Map::class.java)
                    demandSourceToISAdMap?.let { map ->
                        return AsyncBridge.runSafely {
                            // Caches the whole map in extraParams, so a later call finds its entry
                            // through the early return without reflection.
                            extraParams = map as? Map<String, Any>
                            map["IronSource_${adNetworkParams.mediatorExtraData.adUnitId}"]
                        }
                    }
                }
            }
        }
        return null
    }

    fun applyMaxAd(): Any? {
        val maxAdMark = AdMarkupExtractor.extract(adNetworkParams.adObject)
        maxAdMark?.let {
            adNetworkParams.hasMarkup = true
            adNetworkParams.markup = it
        } ?: run {
            adNetworkParams.hasMarkup = false
            adNetworkParams.markup = null
        }
        return adNetworkParams.adObject
    }
}
