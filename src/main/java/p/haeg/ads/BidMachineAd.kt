package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** BidMachine's interstitial config: how deep the ad's web view sits in its ad object. */
class BidMachineAd(json: JSONObject?) : AdConfigParser(json, "interstitial") {
    val details: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()
}
