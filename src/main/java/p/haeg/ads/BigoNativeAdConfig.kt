package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Bigo's native config: how deep its native ad sits in a mediator's object. */
class BigoNativeAdConfig(json: JSONObject?) : AdConfigParser(json, "native") {
    val details: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()
}
