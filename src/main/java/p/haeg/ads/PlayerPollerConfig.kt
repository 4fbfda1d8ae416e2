/*
 * Parses an ad network config and also reads its player poller settings from the "mp_pol" object.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import org.json.JSONObject

class PlayerPollerConfig(jsonObject: JSONObject?, name: String?): AdConfigParser(jsonObject, name) {

    /**
     * Set only by initialize, so reading it before then throws.
     */
    lateinit var playerPoller: RefDynamicPollerConfigAdNetworksDetails

    override fun initialize() {
        super.initialize()
        parsePlayerPoller()
    }

    // Falls back to the default poller settings when "mp_pol" is missing or unparsable
    private fun parsePlayerPoller() {
        playerPoller = adConfigJson?.optJSONObject("mp_pol")?.let {
            gson.fromJson(it.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
        } ?: RefDynamicPollerConfigAdNetworksDetails()
    }

}
