/*
 * Pulls the Prebid bid for one impression out of an ad view's raw bid response and records its
 * creative id and ad markup. parseBidResponse gets the response text from extractBidResponse,
 * parses it as JSON and hands it to parseSeatBids. parseSeatBids walks each seat's bid array and
 * asks findBidByImpId to match impid against the given uuid. The first match writes into state
 * inherited from PrebidMetaDataExtractor.
 */
package p.haeg.ads

import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BidResponseParser(adNetworkParams: AdNetworkParams) : PrebidMetaDataExtractor(adNetworkParams) {

    @Throws(JSONException::class)
    fun parseBidResponse(adView: WeakReference<Any?>, uuid: String) {
        if (ClassUtils.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask")) {
            // Parsing only runs while the content type is still UNKNOWN or no response source has
            // been set.
            if (contentType == AdContentType.UNKNOWN || responseSource.isNullOrEmpty()) {
                val adData = extractBidResponse(adView)
                if (adData != null) {
                    val json = JSONObject(adData)
                    parseSeatBids(json, uuid)
                }
            }
        }
    }

    private fun parseSeatBids(json: JSONObject, auctionId: String) {
        // Extract the "seatbid" array
        val seatBidArray = json.optJSONArray("seatbid") ?: return

        // Iterate through all entries in "seatbid"
        for (index in 0 until seatBidArray.length()) {
            val seatBid = seatBidArray.optJSONObject(index)
            // Extract the "bid" array for this seat
            val bidArray = seatBid.optJSONArray("bid") ?: return
            val matchingBid = findBidByImpId(bidArray, auctionId)

            if (matchingBid != null) {
                // Found the bid with matching impid
                return
            }
        }
    }

    private fun findBidByImpId(bidArray: JSONArray, auctionId: String): JSONObject? {
        for (i in 0 until bidArray.length()) {
            val bidItem = bidArray.optJSONObject(i)
            // Example: with uuid "a", a bid {impid:"a", crid:"c1", adm:"x"} sets the creative id
            // to c1 and adMarkup to x, and no later bid is checked.
            if (bidItem != null && auctionId == bidItem.optString("impid")) {
                val bidId = bidItem.optString("crid")
                setCreativeId(bidId)
                adMarkup = bidItem.optString("adm")
                return bidItem
            }
        }
        // If no match is found, return null
        return null
    }

}
