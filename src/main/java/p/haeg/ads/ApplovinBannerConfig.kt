package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** AppLovin's banner settings: how deep the engine looks for the banner view in a MAX ad. */
class ApplovinBannerConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "banner") {
    fun getDetails(): RefGenericConfigAdNetworksDetails = config ?: RefGenericConfigAdNetworksDetails()
}
