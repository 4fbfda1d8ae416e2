package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AdMob's interstitial settings: how deep the engine looks for the AdMob ad in a mediator's ad
 * ("w_b_r") and in LevelPlay's internals ("lp_obj").
 */
class AdMobConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "interstitial") {
    lateinit var levelPlayObject: RefGenericConfigAdNetworksDetails

    val adMobDetails: RefGenericConfigAdNetworksDetails?
        get() = config

    override fun initialize() {
        super.initialize()
        levelPlayObject = adConfigJson?.optJSONObject("lp_obj")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }
}
