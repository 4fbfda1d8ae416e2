/*
 * Decides whether a loaded ad came through Prebid and, if so, returns an AdWrapper for its format.
 * process requires a bidding object and Prebid support for the format. It then searches the
 * bidding object for an ArrayMap holding a cache key, keeps the key's non-blank values with a
 * "Prebid_" prefix stripped, and matches them against an id. That id comes from the ad's data or
 * markup or, for native ads, from a URL string in the ad object. Search depths come from the
 * PrebidConfig loaded once at construction.
 */
package p.haeg.ads

import android.util.ArrayMap
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidCacheNetwork(private val adNetworkParams: AdNetworkParams) : AdDataProcessor {

    private var config: PrebidConfig? = null
    /**
     * Order matters: findCacheMap takes the first key with a non-empty map, and findPrebidCacheId
     * tries the keys in this order.
     */
    private val cacheKeys = listOf(
        "hb_cache_id_local",
        "hb_cache_id",
        "hb_uuid"
    )
    init {
        config = loadConfig()
    }
    override fun process(info: AdMetaDataExtractor<*>?): AdWrapper? {
        if (!hasCacheData() || isBlackListedForPrebid()) {
            return null // Early return for invalid conditions
        }

        // Find the first non-empty cache map
        val biddingCacheIds = findCacheMap()
        // Example: {"hb_cache_id": "Prebid_abc", "hb_uuid": ""} gives {"hb_cache_id" to "abc"};
        // blank and non-String values are dropped.
        val filteredCacheIds = cacheKeys.mapNotNull { k ->
            val vAsString = biddingCacheIds[k] as? String
            (vAsString?.removePrefix("Prebid_") ?: "").takeIf { it.isNotBlank() }?.let { k to it }
        }.toMap()
        // A String from getData wins; otherwise the markup is used. For native ads the next line
        // replaces it, even with null.
        var id = (info?.getData() as? String) ?: info?.getMarkup()
        if (adNetworkParams.mediatorExtraData.adFormat == AdFormat.NATIVE) {
            id = findPrebidCacheId(filteredCacheIds)
        }
        // Check for substring match within prebid IDs
        if(id != null) {
            // A match needs "prebid" in the id in any case and one stripped cache value with exact
            // case; with no cache values, any is false and null is returned.
            if (id.contains("prebid", ignoreCase = true)) {
                val uuid = id
                val isPrebid = filteredCacheIds.values.any { prebidId ->
                    uuid.contains(prebidId, ignoreCase = false) // Use original case
                }
                if (isPrebid) {
                    return createWrapperForFormat()
                }
            }
        }

        return null
    }

    private fun findCacheMap(): Map<*, *> {
        val biddingObject = PrebidObjectProvider.getBiddingObject(adNetworkParams)

        return if (biddingObject != null) {
            // Empty maps are skipped; when none is found the empty map leads to no cache values
            // and so no match.
            cacheKeys.firstNotNullOfOrNull { key ->
                getCacheMapFor(biddingObject,key)?.takeIf { it.isNotEmpty() }
            } ?: emptyMap<Any, Any?>()
        }  else {
            emptyMap<Any, Any?>()
        }
    }

    private fun hasCacheData(): Boolean {
        return PrebidObjectProvider.getBiddingObject(adNetworkParams) != null
    }

    private fun isBlackListedForPrebid(): Boolean {
        return !ConfigManager.getInstance().isAdNetworkSupported(AdSdk.PREBID, adNetworkParams.mediatorExtraData.adFormat)
    }
    private fun loadConfig(): PrebidConfig? {
        // Get the Prebid config of this ad network from configuration
        return (ConfigManager.getInstance()
            .getConfig(adNetworkParams.mediatorExtraData.adNetworkSdk, adNetworkParams.mediatorExtraData.adFormat) as? PrebidNetworkConfig)
            ?.getPrebidConfig()
    }

    /**
     * Keys that had a value in the cache map are tried first, then the remaining cache keys; each
     * lookup returns the first string under that key that starts with "http", or null.
     */
    private fun findPrebidCacheId(cacheIds: Map<String, String>): String? {
        cacheIds.keys.firstNotNullOfOrNull {
            findCacheValue(it)?.takeIf { value -> value.isNotBlank() }
        }?.let {
            return it
        }
        cacheKeys.filterNot { cacheIds.contains(it) }.firstNotNullOfOrNull {
            findCacheValue(it)?.takeIf { value -> value.isNotBlank() }
        }?.let {
            return it
        }
        return null
    }

    private fun getCacheMapFor(any: Any, network: String): ArrayMap<*, *>? {
        return try {
            // The depth is objectDetails.md as an Int, or null when config or any part of that
            // path is missing; exceptions are logged and treated as not found.
            ObjectFactory.find(any, config?.objectDetails?.md?.toInt()) { it is ArrayMap<*, *> && it.containsKey(network) } as? ArrayMap<*,*>
        } catch (e: Exception) {
            Logger2.logException(e)
            return null
        }
    }

    private fun createWrapperForFormat(): AdWrapper? {
        // For the native format an adapter is built only if the factory returns one; formats not
        // listed give null, so process returns null even after a match.
        return when (adNetworkParams.mediatorExtraData.adFormat) {
            AdFormat.BANNER -> BidderAdapterFactory("")
            AdFormat.INTERSTITIAL -> BidderAdProviderFactory("")
            AdFormat.REWARDED -> AdWrapper { PrebidVastInterstitialAdNetwork(it, PrebidMediationRefIdParams()) }
            AdFormat.NATIVE -> AdWrapper { p ->
                InAppBiddingAdapterFactory().create(p.adObject, p.inAppBidding, p.mediatorExtraData, AdJsonType.NATIVE_AD, "")
                    ?.let { BundleAdapter(p, it).getAdapter() }
            }
            else -> null
        }
    }

    private fun findCacheValue(cachekey: String): String? {
        return ObjectFactory.findStrings(AdObjectType.GAM_PREBID_NATIVE_STRING, adNetworkParams.adObject, cachekey, config?.adData?.md?.toInt())
            .firstOrNull { it.startsWith("http") }
    }
}
