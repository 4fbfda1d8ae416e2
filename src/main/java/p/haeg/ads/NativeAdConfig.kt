/*
 * Parses the "native" section of the ad configuration and, after the base initialization, reads ad
 * network details from its "obj" object.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class NativeAdConfig(
    json: JSONObject?,
) : AdConfigParser(json, "native") {

    var nativeDetails: RefGenericConfigAdNetworksDetails? = null
        private set

    override fun initialize() {
        super.initialize()
        loadNativeDetails()
    }

    private fun loadNativeDetails(){
        val obj = adConfigJson?.optJSONObject("obj")
        // Falls back to empty details when obj is missing or Gson returns null, so nativeDetails
        // is non-null after initialize.
        nativeDetails = if (obj == null) RefGenericConfigAdNetworksDetails()
        else gson.fromJson(obj.toString(),RefGenericConfigAdNetworksDetails::class.java) ?: RefGenericConfigAdNetworksDetails()
    }


}
