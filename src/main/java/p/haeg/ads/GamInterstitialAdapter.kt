/*
 * Chooses which ad object to pass on for a Google interstitial, based on the mediation SDK that
 * wraps it. MAX, ADMOST and GRAVITE get an InterstitialAd built through ObjectFactory, and MESON
 * gets an AdManagerInterstitialAd. IRONSOURCE and LEVELPLAY search the LevelPlay and AdMob adapter
 * internals by reflection, and any other mediator gets the raw adObject. On the reflective path,
 * the map that is found is stored in the inherited extraParams, and getCachedAd later reads that
 * map by the mediator's adUnitId. The bidding path instead writes hasMarkup and adObject onto
 * adNetworkParams inside AsyncBridge.runSafely.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ironsource.mediationsdk.IronSource

class GamInterstitialAdapter(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun createAdapter(): InterstitialAdWrapper {
        return InterstitialAdWrapper(adNetworkParams)
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX,
            AdSdk.ADMOST,
            AdSdk.GRAVITE -> loadGamInterstitial()
            AdSdk.MESON -> loadAdManagerAd()
            AdSdk.IRONSOURCE,
            AdSdk.LEVELPLAY -> loadIronSourceAd()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * The return type Nothing? allows only null, so this controller never supplies an SDK config.
     */
    override fun createSdkConfig(): Nothing? = null

    /**
     * Looks up extraParams by the mediator's adUnitId, and passes any hit through resolveCachedAd
     * when network adapters are in use. It yields null until cacheAndGetAd has stored a map that
     * holds that id.
     */
    private fun getCachedAd(): Any? {
        return if (LevelPlayCallbacks.usesNetworkAdapters()) {
            LevelPlayCallbacks.resolveCachedAd(extraParams?.get(adNetworkParams.mediatorExtraData.adUnitId))
        } else {
            extraParams?.get(adNetworkParams.mediatorExtraData.adUnitId)
        }
    }

    /**
     * If the Ad Manager class is absent this returns null rather than adObject, so MESON then gets
     * no object at all.
     */
    private fun loadAdManagerAd(): Any? {
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.admanager.AdManagerInterstitialAd")) {
            return ObjectFactory.create(
                null,
                AdManagerInterstitialAd::class.java,
                adNetworkParams.adObject,
                3
            )
        }

        return null
    }

    private fun loadIronSourceAd(): Any? {
        val adObject = adNetworkParams.adObject

        return when {
            LevelPlayCallbacks.usesNetworkAdapters() -> {
                val adMobAdapter = LevelPlayCallbacks.findNetworkAdapter(adObject, AdSdk.ADMOB)
                findAdObject(adMobAdapter)
            }
            // For a loaded ad, the value found is stored on adNetworkParams as its adObject, and the
            // caller gets whatever runAsync returns.
            (adNetworkParams.inAppBidding != null) -> when {
                // Reads the zoneId field and accepts only a value that equals the mediator's
                // adUnitId or instanceId. With no match, runAsync(null) clears adObject and
                // hasMarkup.
                LevelPlayCallbacks.isLevelPlayAdUnit(adObject) && LevelPlayCallbacks.hasZoneId(adObject) -> {
                    val adUnitId =
                        LevelPlayCallbacks.findStringField(adObject, "zoneId") { isCorrectAdData(it) }
                    runAsync(adUnitId)
                }

                LevelPlayCallbacks.matchesAdUnit(adObject, adNetworkParams.mediatorExtraData.adUnitId) -> {
                    val admobAdObject = LevelPlayCallbacks.resolveAdObject(adObject)
                    runAsync(admobAdObject)
                }

                else -> {
                    // Neither a zone match nor an ad-unit match was found, so adNetworkParams is
                    // left untouched.
                    null
                }
            }

            else -> findAdObject(adObject)
        }
    }

    private fun getGamAdData(): InterstitialAdParams? {
        // Any config that is not InterstitialAdParams, including null, gives null here.
        return when (val adObject = ConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.INTERSTITIAL)) {
            is InterstitialAdParams -> {
                adObject
            }
            else -> {
                null
            }
        }
    }

    private fun loadGamInterstitial(): Any? {
        if (!ClassUtils.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            // Without the Google class, the unwrapped adObject is passed through unchanged.
            return adNetworkParams.adObject
        }

        return ObjectFactory.create(
            AdObjectType.GAM_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adObject,
            getGamAdData()?.config?.md?.toInt() ?: 0
        )
    }

    private fun isCorrectAdData(adUnitId: String?): Boolean {
        // The when subject is compared with ==, so only an exact match with either id passes.
        return when (adUnitId) {
            adNetworkParams.mediatorExtraData.adUnitId -> true
            adNetworkParams.mediatorExtraData.instanceId -> true
            else -> false
        }
    }

    /**
     * This is the fallback when the ad map is missing or empty: the listener map, if it is found,
     * is installed as extraParams in the same way.
     */
    private fun loadFromListenerMap(adMobAdapter: Any?): Any? {
        val listeners =
            ReflectionUtils.getField(adMobAdapter, "mAdUnitIdToListener", 2, Map::class.java)
        return listeners?.let {
            cacheAndGetAd(it)
        }
    }

    private fun findAdObject(ironSourceObject: Any?): Any? {
        // Once cacheAndGetAd has stored a map with this id, later calls return here and skip the
        // reflection.
        var result: Any? = extraParams?.get(adNetworkParams.mediatorExtraData.adUnitId)

        if (result != null) {
            return result
        }

        var adMobMap: Map<*, *>? = null

        if (ironSourceObject != null) {
            // Walks from the ironSource object to the AdMob wrapper, then to mAdUnitAdapters, the
            // INTERSTITIAL entry and its mAdUnitIdToAd map. A null at any step ends the walk with
            // result still null.
            ObjectFactory.findNetworkAdapter(ironSourceObject, "AdMob", 8)
                ?.let { adMobWrapper ->
                    ReflectionUtils.getField(
                        adMobWrapper,
                        "mAdUnitAdapters",
                        Map::class.java
                    )?.let { adUnitAdapters ->
                        adUnitAdapters[IronSource.AD_UNIT.INTERSTITIAL]?.let { interstitialAdapter ->
                            ReflectionUtils.getField(
                                interstitialAdapter,
                                "mAdUnitIdToAd",
                                2,
                                Map::class.java
                            )?.let { adUnitIdToAd ->
                                if (adUnitIdToAd.isNotEmpty()) {
                                    // Only a non-empty map makes result non-null. An empty map
                                    // skips the caching below and drops through to the listener
                                    // map.
                                    adMobMap = adUnitIdToAd
                                    result = adMobMap
                                }

                                if (result != null) {
                                    result = adMobMap?.let {
                                        cacheAndGetAd(
                                            it
                                        )
                                    }
                                    if (result != null) {
                                        return result
                                    }
                                }
                            }
                            // This is reached when mAdUnitIdToAd is missing, empty, or cached to
                            // null, and it overwrites result with the listener-map lookup.
                            result = loadFromListenerMap(interstitialAdapter)
                        }
                    }
                }
        }

        return result
    }

    private fun cacheAndGetAd(map: Map<*, *>): Any? {
        // The generic part of the cast is not checked at runtime, so any Map replaces extraParams.
        // Entries are only read later by adUnitId.
        extraParams = map as? Map<String, Any>
        // A cached entry takes priority, and the raw adObject is the fallback.
        return getCachedAd() ?: adNetworkParams.adObject
    }


    private fun runAsync(
        block: Any?,
    ): Any? {

        // A non-null block sets hasMarkup and becomes adObject, while null clears both. The lambda
        // itself returns null.
        return AsyncBridge.runSafely {
            if (block != null) {
                adNetworkParams.hasMarkup = true
                adNetworkParams.adObject = block
            } else {
                adNetworkParams.hasMarkup = false
                adNetworkParams.adObject = null
            }
            null
        }
    }
}
