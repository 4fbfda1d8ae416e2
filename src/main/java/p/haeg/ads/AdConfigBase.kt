package p.haeg.ads

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * The base of a network format's config read from its section of the config JSON: the object type
 * it looks up, the tag and the patterns of in-app bidding auction ids. Subclasses call parseConfigs
 * from their own init, after their fields are set.
 */
abstract class AdConfigBase(val adObjectType: AdObjectType, rawJson: JSONObject?, sectionKey: String) {
    internal val gson: Gson = GsonBuilder().create()
    internal var configJson: JSONObject = rawJson?.optJSONObject(sectionKey) ?: JSONObject()
    var tagDetails: RefJsonConfigAdNetworksDetails? = null
    var inAppBiddingAuctionIDList: List<RefJsonConfigAdNetworksDetails>? = null

    /** Reads "ihb_aid" (a list of auction id patterns); a missing list stays null. */
    open fun parseConfigs() {
        inAppBiddingAuctionIDList = configJson.optJSONArray("ihb_aid")?.let {
            gson.fromJson(it.toString(), object : TypeToken<List<RefJsonConfigAdNetworksDetails>>() {}.type)
        }
    }
}
