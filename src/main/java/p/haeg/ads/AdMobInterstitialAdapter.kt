package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ironsource.mediationsdk.IronSource

internal class AdMobInterstitialAdapter(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {
    override val sdkConfig: Nothing?
        get() = null
    /**
     * Evaluated on every read. MAX, GRAVITE and ADMOST wrap the AdMob object through AdBridge.
     * IronSource and LevelPlay search LevelPlay internals. Other mediators use the object as
     * given.
     */
    override val adObject: Any?
        get() = when (adNetworkParams.mediationParams.adSdk) {
            AdSdk.MAX, AdSdk.GRAVITE, AdSdk.ADMOST -> getAdMobInterstitial()
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> getLevelPlayAd()
            else -> adNetworkParams.adObject
        }

    private fun getLevelPlayAd(): Any? {
        // Lookups run in order: the LevelPlay cache first, then in-app bidding matching, then the
        // reflective search.
        return if (LevelPlayCallbacks.isCacheEnabled()) {
            findAd(LevelPlayCallbacks.getCachedValue(adNetworkParams.adObject, AdSdk.ADMOB))
        } else if (adNetworkParams.isInAppBidding) {
            // The match is stored on adNetworkParams by initDataValidation rather than returned as
            // the ad itself.
            if (LevelPlayCallbacks.isLevelPlayObject(adNetworkParams.adObject) &&
                LevelPlayCallbacks.hasZoneIds(adNetworkParams.adObject)
            ) {
                // Match the loaded ad by its zone id against this ad unit
                initDataValidation(
                    LevelPlayCallbacks.findByField(adNetworkParams.adObject, "zoneId", ::isCorrectAdData)
                )
            } else if (LevelPlayCallbacks.hasAdUnit(
                    adNetworkParams.adObject,
                    adNetworkParams.mediationParams.mediationUnitId
                )
            ) {
                initDataValidation(LevelPlayCallbacks.getAd(adNetworkParams.adObject))
            } else {
                null
            }
        } else {
            findAd(adNetworkParams.adObject)
        }
    }


    private fun getAdMobInterstitial(): Any? {
        // Only wraps when the AdMob class is on the classpath. Otherwise the raw object passes
        // through.
        return if (ClassUtils.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            AdBridge.createAdObject(
                AdObjectType.ADMOB_INTERSTITIAL_OBJECT,
                InterstitialAd::class.java,
                adNetworkParams.adObject,
                getConfig()?.adMobDetails?.md ?: 0
            )
        } else adNetworkParams.adObject
    }

    private fun getConfig(): AdMobConfig? {
        return ConfigManager.getInstance().getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL) as? AdMobConfig
    }

    /**
     * Either the mediation unit id or the network unit id counts as a match.
     */
    private fun isCorrectAdData(mediationUnitId: String?) =
        mediationUnitId == adNetworkParams.mediationParams.mediationUnitId || mediationUnitId == adNetworkParams.mediationParams.networkUnitId

    override fun getAdapter(): CachedAdWrapper {
        return AdapterFactory().createAdapter(adNetworkParams)
    }

    /**
     * A null ad clears the object and marks it not ready, so an earlier ad is never reported as
     * ready. The block always yields null.
     */
    private fun initDataValidation(adObject: Any?) = AsyncBridge.execute {
        if (adObject != null) {
            adNetworkParams.apply {
                this.adReady = true
                this.adObject = adObject
            }
        } else {
            adNetworkParams.apply {
                this.adReady = false
                this.adObject = null
            }
        }
        null
    }

    private fun getCachedAd(): Any? {
        val cacheEnabled = LevelPlayCallbacks.isCacheEnabled()
        // The cached map is keyed by mediation unit id. With caching enabled the entry is resolved
        // through LevelPlayCallbacks; otherwise it is returned as is.
        val cachedValue = getCachedValue()?.get(adNetworkParams.mediationParams.mediationUnitId)

        return when {
            cacheEnabled -> {
                LevelPlayCallbacks.resolveCachedAd(
                    cachedValue,
                )
            }

            else -> {
                cachedValue
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getAdFromMap(adUnitIdToListener: Map<*, *>): Any? {
        // Because of type erasure this cast accepts any map, and key types are not checked.
        // Caching it first sends later findAd calls down the cache path.
        setCachedValue(adUnitIdToListener as? Map<String, Any>)
        // Falls back to the original object when the unit id has no entry.
        return getCachedAd() ?: adNetworkParams.adObject
    }

    /**
     * Once a map is cached, every later lookup uses it and value is ignored.
     */
    private fun findAd(value: Any?): Any? {
        return getCachedValue()?.let {
            getCachedAd()
        } ?: run {
            value?.let { levelPlayValue ->
                val mediatorValue = AdBridge.wrapAdInfo(
                    levelPlayValue,
                    "AdMob",
                    getConfig()?.levelPlayObject?.md ?: 8
                )

                // Takes the interstitial adapter from mAdUnitAdapters. It prefers a non-empty
                // mAdUnitIdToAd map and falls back to mAdUnitIdToListener. An empty map is treated
                // like a missing one.
                mediatorValue?.adObject?.getFieldValue(
                    "mAdUnitAdapters",
                    Map::class.java
                )?.get(IronSource.AD_UNIT.INTERSTITIAL)?.let { adapterWrapper ->
                    adapterWrapper.getFieldValue("mAdUnitIdToAd", 2, Map::class.java)
                        ?.takeIf { it.isNotEmpty() }
                        ?.let {
                            getAdFromMap(it)
                        }
                        ?: run {
                            extractListenerMap(adapterWrapper)
                        }
                }
            }
        }
    }

    private fun extractListenerMap(obj: Any?): Any? {
        // Returns null when the field is absent, so the lookup yields no ad.
        return obj.getFieldValue("mAdUnitIdToListener", 2, Map::class.java)?.let {
            getAdFromMap(it)
        }
    }

}
