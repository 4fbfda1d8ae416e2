/*
 * Maps the "w_b_r" entry of one ad format's JSON object to a RefGenericConfigAdNetworksDetails
 * with Gson. The constructor picks that object and then calls the overridable initialize, whose
 * default parses, so config is set once construction ends.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class AdConfigParser(jsonObject: JSONObject?, adFormat: String?) {
    public var config: RefGenericConfigAdNetworksDetails? = null
    internal val gson: Gson = GsonBuilder().create()
    internal var adConfigJson: JSONObject? = JSONObject()

    init {
        jsonObject?.let { obj ->
            if (adFormat != null && obj.has(adFormat)) {
                adConfigJson = obj.optJSONObject(adFormat)
            }
        }
        initialize()
    }

    fun parseConfig() {
        val adNetworkConfigObject =
            adConfigJson?.optJSONObject("w_b_r")
        // A missing format, a missing key and a non-object value all end here, so config is never
        // null after parseConfig.
        if (adNetworkConfigObject == null) {
            config = RefGenericConfigAdNetworksDetails()
            return
        }
        config =
            gson.fromJson(adNetworkConfigObject.toString(), RefGenericConfigAdNetworksDetails::class.java)
    }

    open fun initialize() {
        parseConfig()
    }
}
