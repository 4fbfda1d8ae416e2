package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

class InterstitialConfig(
    rawJson: JSONObject?
) : BaseAdConfig3(rawJson, "interstitial") {

    internal lateinit var additionalData : RefStringConfigAdNetworksDetails

    /**
     * additionalData is lateinit and set only here, so reading it before onInit throws.
     */
    override fun onInit() {
        super.onInit()
        parseAdditionalData()
    }
    private fun parseAdditionalData() {

        val interstitialData = getRawJson()?.optJSONObject("a_data")
        // A missing "a_data" or a null Gson result both give a default, so additionalData is set
        // after parsing.
        additionalData = if (interstitialData != null) {
            getGson().fromJson(
                interstitialData.toString(),
                RefStringConfigAdNetworksDetails::class.java
            ) ?: RefStringConfigAdNetworksDetails()
        } else {
            RefStringConfigAdNetworksDetails()
        }
    }

}
