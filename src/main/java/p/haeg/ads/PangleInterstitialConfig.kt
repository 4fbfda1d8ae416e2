package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Pangle's interstitial config: how deep its full-screen ad sits in a mediator's object. */
class PangleInterstitialConfig(json: JSONObject?) : AdConfigParser(json, "interstitial") {
    fun getDetails(): RefGenericConfigAdNetworksDetails = config ?: RefGenericConfigAdNetworksDetails()
}
