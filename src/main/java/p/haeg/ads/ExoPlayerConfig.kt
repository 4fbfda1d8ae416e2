/*
 * Reads the generic and dynamic poller sections of an ad config JSON into typed detail objects
 * with Gson, after the base parser's own initialize has run. Each parse method falls back to a
 * default-constructed object when the config or its section is missing, so both lateinit fields
 * are set once initialize returns.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

open class ExoPlayerConfig(
    json: JSONObject?, sdk: String?
) : AdConfigParser(json, sdk) {

    lateinit var exoplayer: RefGenericConfigAdNetworksDetails
    lateinit var exoplayerDynamicPoller: RefDynamicPollerConfigAdNetworksDetails

    override fun initialize() {
        super.initialize()
        parseDynamicPollerDetails()
        parseGenericDetails()
    }

    fun parseGenericDetails() {
        exoplayer = adConfigJson?.let {
            // optJSONObject gives null for a missing key or a value that is not an object, which
            // leads to the default.
            it.optJSONObject("ex_obj")?.let { obj ->
                gson.fromJson(
                    obj.toString(),
                    RefGenericConfigAdNetworksDetails::class.java
                )
            }
        } ?: RefGenericConfigAdNetworksDetails()
    }

    fun parseDynamicPollerDetails() {
        exoplayerDynamicPoller = adConfigJson?.let {
            it.optJSONObject("ex_dpc")?.let { obj ->
                gson.fromJson(
                    obj.toString(),
                    RefDynamicPollerConfigAdNetworksDetails::class.java
                )
            }
        } ?: RefDynamicPollerConfigAdNetworksDetails()
    }
}
