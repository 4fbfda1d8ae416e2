/*
 * Reads a Prebid bid response from an ad view and walks seatbid[].bid[] to pick one bid, whose
 * creative id and markup are then recorded. With a blank uuid, the first bid whose targeting has
 * non-blank hb_pb, hb_bidder and hb_cache_id is picked. Otherwise the uuid must equal hb_cache_id,
 * hb_uuid or hb_cache_id_local with its "Prebid_" prefix removed. The first bid that is picked
 * ends the whole scan.
 */
package p.haeg.ads

import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

internal abstract class PrebidBidParser(
    adnetworkParams: AdNetworkParams
) : PrebidMetaDataExtractor(adnetworkParams) {

    /**
     * Parsing runs only when the Prebid networking class is present and either the content type is
     * still UNKNOWN or the response source is blank. A non-JSON bid response makes JSONObject throw, and that is
     * not caught here.
     */
    fun extractFromAdView(adView: WeakReference<Any?>, uuid: String) {
        if (ClassUtils.isClassAvailable("org.prebid.mobile.rendering.networking.BaseNetworkTask") && (contentType == AdContentType.UNKNOWN
                    || responseSource.isNullOrBlank())
        ) {
            val string = extractBidResponse(adView)
            string?.let {
                processSeatBids(JSONObject(it), uuid)
            }
        }
    }

    private fun processSeatBids(jsonObject: JSONObject, uuid: String) {
        // No "seatbid" array means nothing is picked.
        val seatBidArray = jsonObject.optJSONArray("seatbid") ?: return
        for (seatBidNum in 0 until seatBidArray.length()) {
            val seatBid = seatBidArray.optJSONObject(seatBidNum)
            // A seat bid without a "bid" array ends the whole scan, not just this seat.
            val bidArray = seatBid.optJSONArray("bid") ?: return
            findMatchingBid(bidArray, uuid)?.run {
                return
            }
        }
    }

    private fun findMatchingBid(bids: JSONArray, uuid: String): JSONObject? {
        for (i in 0 until bids.length()) {
            val bid = bids.optJSONObject(i) ?: continue
            val ext = bid.optJSONObject("ext")
            val prebid = ext?.optJSONObject("prebid")
            val targeting = prebid?.optJSONObject("targeting")

            // tryCreateBid runs for each bid visited while the uuid is blank, so
            // headerBiddingProperties holds the last bid tried even when none qualifies.
            if (uuid.isBlank() && tryCreateBid(targeting, ext, bid)) {
                return applyBid(bid)
            }

            // For example, a uuid of "abc" matches a local cache id of "Prebid_abc".
            val hbCacheIdLocal =
                targeting?.optString("hb_cache_id_local")?.removePrefix("Prebid_")
            val hbCacheId = targeting?.optString("hb_cache_id")
            val hbUuid = targeting?.optString("hb_uuid")

            if (uuid.isNotBlank() && (uuid == hbCacheIdLocal || uuid == hbCacheId || uuid == hbUuid)) {
                return applyBid(bid)
            }
        }

        return null
    }

    /**
     * The header-bidding object is stored even when this returns false. A missing
     * origbidcpm reads as NaN, and missing strings read as "".
     */
    private fun tryCreateBid(
        targeting: JSONObject?,
        ext: JSONObject?,
        bid: JSONObject
    ): Boolean {
        if (targeting == null) return false
        try {
            val biddingName = targeting.optString("hb_pb")
            val praType = "prebid"
            val praBidCpm = ext?.optDouble("origbidcpm")
            val praBidCurrency = ext?.optString("origbidcur")
            val crid = bid.optString("crid")
            val headerBiddingObject = HeaderBiddingProperties(
                biddingName = targeting.optString("hb_bidder"),
                vendorName = praType,
                cpm = praBidCpm,
                currency = praBidCurrency,
                creativeId = crid
            )
            headerBiddingProperties = headerBiddingObject
            val cacheId = targeting.optString("hb_cache_id")
            // This needs hb_pb, hb_bidder (stored as biddingName) and hb_cache_id all to be
            // non-blank.
            return !biddingName.isNullOrBlank() && !headerBiddingProperties?.biddingName.isNullOrBlank() && !cacheId.isNullOrBlank()
        } catch (e: Exception) {
            Logger2.log(e)
        }
        return false
    }

    /**
     * Missing "crid" or "adm" values are stored as empty strings.
     */
    private fun applyBid(bid: JSONObject): JSONObject {
        val crid = bid.optString("crid")
        setCreativeId(crid)
        val adViewAsset = bid.optString("adm")
        adMarkup = adViewAsset
        return bid
    }
}
