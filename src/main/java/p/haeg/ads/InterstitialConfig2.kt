package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

internal class InterstitialConfig2(
    json: JSONObject?
) : AdConfigParser(json, "interstitial") {

    lateinit var urls: RefGenericConfigAdNetworksDetails

    /**
     * Details are parsed after the base parse. A missing "urls" object yields an empty details
     * object, so urls is set whenever initialize() has run.
     */
    override fun initialize() {
        super.initialize()
        parseDetails()
    }

    private fun parseDetails() {
        val urlsJson = adConfigJson?.optJSONObject("urls")
        urls = urlsJson?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
            ?: RefGenericConfigAdNetworksDetails()
    }
}
