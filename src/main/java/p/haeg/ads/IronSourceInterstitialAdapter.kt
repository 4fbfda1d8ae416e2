package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class IronSourceInterstitialAdapter(override val adNetworkParams: AdNetworkParams) :
    AdAdapter() {
    override val adapter: CachedAdWrapper
        get() = IronSourceInterstitialAdFactory().createAdapter(adNetworkParams)

    override val sdkConfig: Nothing?
        get() = null

    override fun getContext(): Any? {
        val ad = when (adNetworkParams.getMediationParams().getMediationSdk()) {
            AdSdk.MAX -> applyMaxAd()
            // IronSource and LevelPlay share one path; any other mediator just returns the ad
            // itself.
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> resolveIronSourceAd()
            else -> adNetworkParams.getAd()
        }
        return ad
    }

    fun resolveIronSourceAd(): Any? {
        // If the ad carries a demand source name, that name is checked; otherwise the bidding
        // manager's demand-source map is searched.
        if (LevelPlayCallbacks.supportsDemandSource(adNetworkParams.getAd())) {
            return bindDemandSource()
        } else {
            return findBiddingAd()
        }
    }

    fun bindDemandSource(): Any? {
        return AsyncBridge.execute {
            val demandSourceName = LevelPlayCallbacks.findMatchingStringField(adNetworkParams.getAd(), "demandSourceName", ::isCorrectAdData)
            if (demandSourceName != null) {
                adNetworkParams.setAdDataFound(true)
                adNetworkParams.setAdData(demandSourceName)
            } else {
                adNetworkParams.setAdDataFound(false)
                adNetworkParams.setAdData(null)
            }
            // The block always yields null, so the result is reported only through the found flag
            // and the ad data.
            null
        }
    }

    fun isCorrectAdData(demandSourceName: String?): Boolean{
        // For ad unit id "abc", only "IronSource_abc" matches; the same key is looked up in the
        // demand-source map.
        return demandSourceName == "IronSource_${adNetworkParams.getMediationParams().getAdUnitId()}"
    }

    fun findBiddingAd(): Any? {
        // An entry under the ad unit id in extraParams skips the reflective search below.
        extraParams?.get(adNetworkParams.getMediationParams().getAdUnitId())?.let {
            return it
        } ?: run {
            adNetworkParams.getAd()?.let { ad ->
                val biddingAdManagerObj = ObjectFactory.findFieldByTypeName(ad, "IronSource", 4)
                biddingAdManagerObj?.let { obj ->
                    val demandSourceToISAdMap = ReflectionUtils.findFieldValue(obj.getFieldValue(), "mDemandSourceToISAd", 0, Map::class.java)
                    demandSourceToISAdMap?.let { map ->
                        return AsyncBridge.execute {
                            // The whole map is kept in extraParams; a non-String-keyed map leaves
                            // it null.
                            extraParams = map as? Map<String, Any>
                            map["IronSource_${adNetworkParams.getMediationParams().getAdUnitId()}"]
                        }
                    }
                }
            }
        }
        return null
    }

    fun applyMaxAd(): Any? {
        val maxAdMark = AdMarkupExtractor.findAdMarkup(adNetworkParams.getAd())
        maxAdMark?.let {
            adNetworkParams.setAdDataFound(true)
            adNetworkParams.setAdData(it)
        } ?: run {
            adNetworkParams.setAdDataFound(false)
            adNetworkParams.setAdData(null)
        }
        // On MAX the ad itself is returned; the markup goes only into the ad data.
        return adNetworkParams.getAd()
    }
}
