package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Reads its settings from the "rewarded" key of the given JSON; obj and middleObj are the depths of
 * the network's ad object and of the object between it and the mediator's ad ("obj", "m_obj").
 */
class RewardedAdNetworkConfig(json: JSONObject?) : AdConfigParser(json, "rewarded") {
    val obj: RefGenericConfigAdNetworksDetails? by lazy { section("obj") }
    val middleObj: RefGenericConfigAdNetworksDetails? by lazy { section("m_obj") }

    private fun section(name: String): RefGenericConfigAdNetworksDetails? =
        adConfigJson?.optJSONObject(name)?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
}
