package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

internal class InterstitialConfig2(
    json: JSONObject?
) : nn(json, "interstitial") {

    lateinit var urls: RefGenericConfigAdNetworksDetails

    /**
     * Details are parsed after the base parse. A missing "urls" object yields an empty details
     * object, so urls is set whenever r() has run.
     */
    override fun r() {
        super.r()
        parseDetails()
    }

    private fun parseDetails() {
        val urlsJson = e()?.optJSONObject("urls")
        urls = urlsJson?.let { k().fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
            ?: RefGenericConfigAdNetworksDetails()
    }
}
