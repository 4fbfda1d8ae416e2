package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Mintegral's rewarded settings: how deep the engine looks for the rewarded handler in a MAX ad. */
class MintegralRewardedConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "rewarded") {
    val adNetworkConfig: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()
}
