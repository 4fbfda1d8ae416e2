package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Moloco's rewarded config: how deep its full-screen ad, and the ad's web view, sit. */
class MolocoRewardedConfig(json: JSONObject?) : AdConfigParser(json, "rewarded") {
    val adNetworksDetails: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()

    fun adObjectDetails(): RefGenericConfigAdNetworksDetails = adNetworksDetails
}
