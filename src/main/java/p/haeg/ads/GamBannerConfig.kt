package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** GAM's banner settings: how deep the engine looks for the banner's native ad. */
class GamBannerConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "banner") {
    val details: RefGenericConfigAdNetworksDetails?
        get() = config
}
