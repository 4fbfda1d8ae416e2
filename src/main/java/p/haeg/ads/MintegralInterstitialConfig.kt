package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Mintegral's interstitial config: how deep its video handler ("vh_obj") sits in a mediator's
 * object, and its campaign under LevelPlay ("lp_obj", absent when not given).
 */
class MintegralInterstitialConfig(json: JSONObject?) : AdConfigParser(json, "interstitial") {
    private var videoHandler = RefGenericConfigAdNetworksDetails()
    private var levelPlay: RefGenericConfigAdNetworksDetails? = null

    override fun initialize() {
        super.initialize()
        adConfigJson?.optJSONObject("vh_obj")?.let {
            videoHandler = gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        }
        levelPlay = adConfigJson?.optJSONObject("lp_obj")
            ?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
    }

    fun videoHandlerDetails(): RefGenericConfigAdNetworksDetails = videoHandler

    fun levelPlayDetails(): RefGenericConfigAdNetworksDetails? = levelPlay
}
