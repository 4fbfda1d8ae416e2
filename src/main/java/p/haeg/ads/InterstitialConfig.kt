/*
 * Extends the generic config parser for the "interstitial" section, adding a decoded "a_data"
 * object once base initialization has run.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialConfig(
    rawJson: JSONObject?
) : AdConfigParser(rawJson, "interstitial") {

    /**
     * lateinit: reading this before initialize() has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var additionalData : RefStringConfigAdNetworksDetails

    override fun initialize() {
        super.initialize()
        parseAdditionalData()
    }
    private fun parseAdditionalData() {

        val interstitialData = adConfigJson?.optJSONObject("a_data")
        // A missing "a_data" object and a null gson result both give an empty default.
        additionalData = if (interstitialData != null) {
            gson.fromJson(
                interstitialData.toString(),
                RefStringConfigAdNetworksDetails::class.java
            ) ?: RefStringConfigAdNetworksDetails()
        } else {
            RefStringConfigAdNetworksDetails()
        }
    }

}
