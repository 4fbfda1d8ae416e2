package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import org.json.JSONObject

class PlayerPollerConfig(jsonObject: JSONObject?, name: String?): JsonConfig(jsonObject, name) {

    lateinit var playerPoller: RefDynamicPollerConfigAdNetworksDetails

    /**
     * Parsing runs after the base load, so playerPoller is always assigned once onConfigLoaded
     * completes.
     */
    override fun onConfigLoaded() {
        super.onConfigLoaded()
        parsePlayerPoller()
    }

    // Falls back to the default poller settings when "mp_pol" is missing or unparsable
    private fun parsePlayerPoller() {
        playerPoller = getJson()?.optJSONObject("mp_pol")?.let {
            getGson().fromJson(it.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
        } ?: RefDynamicPollerConfigAdNetworksDetails()
    }

}
