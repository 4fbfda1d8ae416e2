/*
 * Finds the AdMob interstitial object behind a mediator's ad so the base controller can track it,
 * and supplies an InterstitialAdapter as its cached wrapper. resolveContext picks the route by
 * mediator, and IronSource or LevelPlay take the longest one, through getLevelPlayAd. That route
 * walks reflected LevelPlay maps keyed by ad unit id, stores the map it finds in extraParams, and
 * getCachedAd then looks up the mediator's ad unit id in it. The in-app bidding branch instead
 * rewrites adObject and hasMarkup on the shared adNetworkParams through initDataValidation.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ironsource.mediationsdk.IronSource

internal class AdMobInterstitialAdapter(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {
    /**
     * No SDK config object is built for this network.
     */
    override fun createSdkConfig(): Nothing? = null

    /**
     * Evaluated on every read. MAX, GRAVITE and ADMOST find the AdMob object through ObjectFactory.
     * IronSource and LevelPlay search LevelPlay internals. Other mediators use the object as
     * given.
     */
    override fun resolveContext(): Any? =
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.GRAVITE, AdSdk.ADMOST -> getAdMobInterstitial()
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> getLevelPlayAd()
            else -> adNetworkParams.adObject
        }

    /**
     * Three routes are tried in order: network-adapter mode, then in-app bidding, then the plain
     * reflection walk in findAd on the given ad object.
     */
    private fun getLevelPlayAd(): Any? {
        return if (LevelPlayCallbacks.usesNetworkAdapters()) {
            findAd(LevelPlayCallbacks.findNetworkAdapter(adNetworkParams.adObject, AdSdk.ADMOB))
        } else if (adNetworkParams.inAppBidding != null) {
            // With bidding, an ad unit that carries a zone id is matched through a zoneId string
            // field checked by isCorrectAdData. Otherwise the ad object must match the mediator's
            // ad unit id.
            if (LevelPlayCallbacks.isLevelPlayAdUnit(adNetworkParams.adObject) &&
                LevelPlayCallbacks.hasZoneId(adNetworkParams.adObject)
            ) {
                // Match the loaded ad by its zone id against this ad unit
                initDataValidation(
                    LevelPlayCallbacks.findStringField(adNetworkParams.adObject, "zoneId", ::isCorrectAdData)
                )
            } else if (LevelPlayCallbacks.matchesAdUnit(
                    adNetworkParams.adObject,
                    adNetworkParams.mediatorExtraData.adUnitId
                )
            ) {
                initDataValidation(LevelPlayCallbacks.resolveAdObject(adNetworkParams.adObject))
            } else {
                // Neither match applies, so nothing is resolved and adNetworkParams is left
                // untouched.
                null
            }
        } else {
            findAd(adNetworkParams.adObject)
        }
    }


    private fun getAdMobInterstitial(): Any? {
        // Referencing InterstitialAd::class.java needs the class to be loadable, so without AdMob
        // on the classpath the raw ad object is returned instead.
        return if (ClassUtils.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            // The last argument is the config's md value as an Int, or 0 when the config, its
            // details or that value is missing.
            ObjectFactory.create(
                AdObjectType.ADMOB_INTERSTITIAL_OBJECT,
                InterstitialAd::class.java,
                adNetworkParams.adObject,
                getConfig()?.adMobDetails?.md?.toInt() ?: 0
            )
        } else adNetworkParams.adObject
    }

    private fun getConfig(): AdMobConfig? {
        // The safe cast yields null both when no config is stored and when it is of another type.
        return ConfigManager.getInstance().getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL) as? AdMobConfig
    }

    /**
     * Accepts an id equal to either the mediator's ad unit id or its instance id. A null id
     * matches only when one of those is null too.
     */
    private fun isCorrectAdData(mediationUnitId: String?) =
        mediationUnitId == adNetworkParams.mediatorExtraData.adUnitId || mediationUnitId == adNetworkParams.mediatorExtraData.instanceId

    override fun createAdapter(): CachedAdWrapper {
        return InterstitialAdapter(adNetworkParams)
    }

    /**
     * A found object sets hasMarkup and replaces adObject. A null one clears both, so a failed
     * match leaves no stale ad behind.
     */
    private fun initDataValidation(adObject: Any?) = AsyncBridge.runSafely {
        if (adObject != null) {
            adNetworkParams.apply {
                this.hasMarkup = true
                this.adObject = adObject
            }
        } else {
            adNetworkParams.apply {
                this.hasMarkup = false
                this.adObject = null
            }
        }
        null
    }

    private fun getCachedAd(): Any? {
        // In network-adapter mode the raw map entry still has to go through resolveCachedAd.
        // Otherwise the entry itself is the ad.
        val cacheEnabled = LevelPlayCallbacks.usesNetworkAdapters()
        // Stays null until getAdFromMap has stored a map in extraParams.
        val cachedValue = extraParams?.get(adNetworkParams.mediatorExtraData.adUnitId)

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
        // Generic types are erased, so this cast succeeds for any map passed in. If the ad unit id
        // has no entry, the original ad object is returned.
        extraParams = adUnitIdToListener as? Map<String, Any>
        return getCachedAd() ?: adNetworkParams.adObject
    }

    private fun findAd(value: Any?): Any? {
        // A stored map is tried first. The reflection walk runs only when no map is stored or the
        // lookup gives null.
        return extraParams?.let {
            getCachedAd()
        } ?: run {
            // The md value from the config, or 8 when it is absent, is passed to the adapter
            // lookup.
            value?.let { levelPlayValue ->
                val mediatorValue = ObjectFactory.findNetworkAdapter(
                    levelPlayValue,
                    "AdMob",
                    getConfig()?.levelPlayObject?.md?.toInt() ?: 8
                )

                // Reads the interstitial entry of mAdUnitAdapters, then prefers a non-empty
                // mAdUnitIdToAd map and otherwise falls back to mAdUnitIdToListener.
                ReflectionUtils.getField(
                    mediatorValue,
                    "mAdUnitAdapters",
                    Map::class.java
                )?.get(IronSource.AD_UNIT.INTERSTITIAL)?.let { adapterWrapper ->
                    ReflectionUtils.getField(adapterWrapper, "mAdUnitIdToAd", 2, Map::class.java)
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
        return ReflectionUtils.getField(obj, "mAdUnitIdToListener", 2, Map::class.java)?.let {
            getAdFromMap(it)
        }
    }

}
