/*
 * Extends the ad config parser, given "banner", with mediator details read by Gson from "m_obj".
 * If the JSON or that key is missing, a default instance is used, so initialize always sets
 * mediatorObject.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

class BannerAdConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "banner") {

    lateinit var mediatorObject: RefGenericConfigAdNetworksDetails

    override fun initialize() {
        super.initialize()
        parseMediatorObject()
    }

    fun parseMediatorObject() {
        mediatorObject = adConfigJson?.optJSONObject("m_obj")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }
}
