package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * The Amazon settings that ConfigManager holds per format: how deep the banner's web view sits in
 * the ad (networkDetails), and where the bid identifier sits in the ad's keywords (stringDetails).
 */
class AmazonBannerConfig(
    val networkDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails(),
    val stringDetails: RefStringConfigAdNetworksDetails? = null,
) {
    /** From the banner section of Amazon's config JSON: its "wv" entry, and its "bid" entry where present. */
    constructor(json: JSONObject?) : this(
        json?.optJSONObject("banner").details("wv") ?: RefGenericConfigAdNetworksDetails(),
        json?.optJSONObject("banner").details("bid"),
    )
}
