/*
 * Builds the rewarded-ad configuration from a raw JSON object. The constructor narrows the JSON to
 * its "rewarded" child when present, then parseConfigs runs the base parsing followed by four
 * detail objects decoded with gson from "tag", "obj", "epdpc" and "adpc". A missing key gives a
 * default-constructed detail instead of null. The three search-depth getters do not read
 * configJson; they use a separate RiConfigReader built from the same raw JSON and section name.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

class AdMobRewardedConfig(
    rawJson: JSONObject?
) : AdConfigBase(
    AdObjectType.ADMOB_REWARDED_CID,
    rawJson,
    "rewarded"
), RewardedSearchDepths {

    /**
     * These three fields and tagDetails are filled by parseConfigs from the matching keys of
     * configJson.
     */
    internal var epdpcDetails: RefDynamicPollerConfigAdNetworksDetails? = null
    internal var adpcDetails: RefDynamicPollerConfigAdNetworksDetails? = null
    internal var genericDetails: RefGenericConfigAdNetworksDetails? = null

    private val rewardedParams: RiConfigReader =
        RiConfigReader(rawJson, "rewarded")

    /**
     * Kotlin runs the property initializers above before this block, so parseConfigs runs after
     * the fields are set to null and its results are not overwritten.
     */
    init {
        rawJson?.run {
            if (has("rewarded")) {
                // optJSONObject yields null when the value under "rewarded" is not a JSON object.
                configJson = optJSONObject("rewarded")
            }
        }
        parseConfigs()
    }

    override fun parseConfigs() {
        super.parseConfigs()
        parseTagDetails()
        parseGenericDetails()
        parseEpdpcDetails()
        parseAdpcDetails()
    }

    private fun parseAdpcDetails() {
        // Both a missing "adpc" key and a non-object value give null here, and so an empty default
        // detail.
        val adpcObj = configJson.optJSONObject("adpc")
        adpcDetails =
            if (adpcObj == null) {
                RefDynamicPollerConfigAdNetworksDetails()
            } else {
                // The org.json object is turned back into text so gson can decode it into the
                // detail type.
                gson.fromJson(
                    adpcObj.toString(),
                    RefDynamicPollerConfigAdNetworksDetails::class.java
                )
            }
    }

    private fun parseEpdpcDetails() {
        val epdpcObj = configJson.optJSONObject("epdpc")
        epdpcDetails =
            if (epdpcObj == null) {
                RefDynamicPollerConfigAdNetworksDetails()
            } else {
                gson.fromJson(
                    epdpcObj.toString(),
                    RefDynamicPollerConfigAdNetworksDetails::class.java
                )
            }
    }

    private fun parseGenericDetails() {
        val genericObj = configJson.optJSONObject("obj")
        genericDetails =
            if (genericObj == null) {
                RefGenericConfigAdNetworksDetails()
            } else {
                gson.fromJson(
                    genericObj.toString(),
                    RefGenericConfigAdNetworksDetails::class.java
                )
            }
    }

    private fun parseTagDetails() {
        val tagObj = configJson.optJSONObject("tag")
        tagDetails =
            if (tagObj == null) {
                RefJsonConfigAdNetworksDetails()
            } else {
                gson.fromJson(
                    tagObj.toString(),
                    RefJsonConfigAdNetworksDetails::class.java
                )
            }
    }


    /**
     * These depths come from rewardedParams, so they reflect the "rewarded" section as
     * RiConfigReader reads it, whatever configJson holds.
     */
    override fun getPreRiMd(): Int = rewardedParams.getPreRiMd()
    override fun getLoadMd(): Int = rewardedParams.getLoadMd()
    override fun getRiMd(): Int = rewardedParams.getRiMd()

}
