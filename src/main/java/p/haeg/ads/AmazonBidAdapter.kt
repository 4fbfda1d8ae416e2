package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AmazonBidAdapter(private val adNetworkParams: AdNetworkParams) : AdDataProcessor {

    fun isBidAvailable(): Boolean =
        AmazonBidResponseHelper.getBidResponseFromParams(adNetworkParams) != null

    fun isBlocked(): Boolean =
        !ConfigManager.getInstance().isAdNetworkSupported(AdSdk.AMAZON, adNetworkParams.mediatorExtraData.adFormat)

    // The Amazon bid id must appear in the identifier cut out of the ad's metadata
    fun matchesBidIdentifier(extractor: AdMetaDataExtractor<*>?): Boolean = try {
        val response = AmazonBidResponseHelper.getBidResponseFromParams(adNetworkParams)
        val bidIdentifier = response?.renderingBundle?.getString("bid_identifier")?.takeIf { it.isNotBlank() }

        // This is a substring match, not equality. A blank or missing bid id counts as no match.
        val identifier = bidIdentifier != null && getBidIdentifier(extractor)?.contains(bidIdentifier) == true
        identifier
    } catch (e: Exception) {
        Logger2.log(e)
        false
    }

    override fun process(extractor: AdMetaDataExtractor<*>?): AdWrapper? {
        // These checks short-circuit from left to right, so a missing bid skips the identifier
        // lookup and the config check.
        if (isBidAvailable() && matchesBidIdentifier(extractor) && !isBlocked()) {
            val adFormat = adNetworkParams.mediatorExtraData.adFormat
            // Only banners get a wrapper. Other formats return null even when the bid matches.
            return when (adFormat) {
                AdFormat.BANNER -> AmazonBannerAdWrapper()
                else -> null
            }
        }
        return null
    }

    fun getBidIdentifier(extractor: AdMetaDataExtractor<*>?): String? {
        val config = ConfigManager.getInstance()
            .getConfig(AdSdk.AMAZON, adNetworkParams.mediatorExtraData.adFormat) as? AmazonBannerConfig

        // adIdentifier is preferred unless it is null or blank. Otherwise data is used, but only
        // if it is a String.
        val hbKeywords = extractor?.getMarkup().takeUnless { it.isNullOrBlank() }
            ?: extractor?.getData() as? String

        return hbKeywords?.takeIf { it.isNotBlank() }?.let { keywords ->
            config?.stringDetails?.let { details ->
                extractSubstring(
                    key = details.key,
                    source = keywords,
                    length = details.ml.toInt()
                )
            }
        }
    }

    /**
     * The result starts at the key and includes it. For key "ab", source "xxabcdef" and length 4,
     * the result is "abcd". A source too short for length gives the rest from the key on.
     */
    fun extractSubstring(key: String, source: String, length: Int): String? {
        return source.indexOf(key).takeIf { it >= 0 }?.let { startIndex ->
            source.substring(startIndex, minOf(startIndex + length, source.length))
        }
    }

}
