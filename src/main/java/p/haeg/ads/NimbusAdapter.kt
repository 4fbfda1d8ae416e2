/*
 * Decides whether a Google Ad Manager ad came from a Nimbus bid and supplies a Nimbus banner
 * wrapper when it did. process needs a stored Nimbus response, Nimbus support in config for the
 * format, and an auction id in the ad's markup equal to the response's bid auction id.
 * extractGamAuctionId finds that id with key, length and regex rules from the GAM config for the
 * same format.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class NimbusAdapter(
    private val adNetworkParams: AdNetworkParams,
) : AdDataProcessor {

    fun hasNimbusResponse(): Boolean = NimbusResponseProvider.getResponse(adNetworkParams) != null

    fun isNimbusDisabled(): Boolean {
        val isNimbusDisabled =
            !ConfigManager.getInstance().isAdNetworkSupported(AdSdk.NIMBUS, adNetworkParams.mediatorExtraData.adFormat)
        return isNimbusDisabled
    }

    fun matchesAuctionId(metaDataExtractor: AdMetaDataExtractor<*>?): Boolean {
        try {
            val response = NimbusResponseProvider.getResponse(adNetworkParams)
            val auctionId = response?.bid?.auction_id
            // A blank id on either side is no match, so two missing ids never count as equal.
            if (auctionId.isNullOrBlank()) {
                return false
            }
            val gamAuctionId = extractGamAuctionId(metaDataExtractor)
            if (gamAuctionId.isNullOrBlank()) {
                return false
            }
            return auctionId == gamAuctionId
        } catch (e: Exception) {
            Logger2.log(e)
        }
        return false
    }

    override fun process(metaDataExtractor: AdMetaDataExtractor<*>?): AdWrapper? {
        if (hasNimbusResponse() && matchesAuctionId(metaDataExtractor) && !isNimbusDisabled()) {
            return when (adNetworkParams.mediatorExtraData.adFormat) {
                // Only banners get a wrapper; other formats return null even when the ids match.
                AdFormat.BANNER -> NimbusBannerAdWrapper()
                else -> null
            }
        }
        return null
    }

    fun extractGamAuctionId(metaDataExtractor: AdMetaDataExtractor<*>?): String? {
        val pattern = ConfigManager.getInstance().getConfig(AdSdk.GAM, adNetworkParams.mediatorExtraData.adFormat) as? AdConfigBase
        var data = metaDataExtractor?.getMarkup()
        // Markup wins; raw data is used only when markup is blank and the data is a String.
        if (data.isNullOrBlank()) {
            data = metaDataExtractor?.getData() as? String
        }
        if (data.isNullOrBlank() || pattern == null) {
            return null
        }
        val auctionIdList = pattern.inAppBiddingAuctionIDList ?: return null
        for (auctionIdConfig in auctionIdList) {
            val key = auctionIdConfig.key
            val matchingLength = auctionIdConfig.ml.toInt()

            val extractedText = substringAt(key, data, matchingLength)
            if (extractedText != null) {
                // The first regex match loses every copy of key and every double quote, then is
                // trimmed; the first rule with a non-blank result wins.
                val auctionId = Regex(auctionIdConfig.reg)
                    .findAll(extractedText)
                    .firstOrNull()?.value
                    ?.replace(key, "")
                    ?.replace("\"", "")
                    ?.trim()
                if (!auctionId.isNullOrBlank()) {
                    return auctionId
                }
            }
        }
        return null
    }

    fun substringAt(key: String, text: String, matchingLength: Int): String? {
        val startIndex = text.indexOf(key)
        // The end is clamped to the text, so a key at index 90 of 100 characters with length 20
        // yields the last 10 characters.
        return if (startIndex >= 0) text.substring(startIndex, minOf(startIndex + matchingLength, text.length)) else null
    }

}
