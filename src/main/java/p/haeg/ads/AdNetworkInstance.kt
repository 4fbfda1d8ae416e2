package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import org.json.JSONException
import org.json.JSONObject

/**
 * The engine's adapter for a Pangle full-screen ad. It reads the creative id from the ad's
 * material and checks the ad against the block rules with it. It is also its own controller: the
 * ad read is its context, which a subclass may find inside a mediator's ad.
 */
open class AdNetworkInstance(final override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController(), CachedAdWrapper {
    private val ruleCheck: CachedAdWrapper

    init {
        val extra = adNetworkParams.mediatorExtraData
        // The Pangle config of the ad's format (PangleInterstitialConfig for the interstitial).
        val details = (ConfigManager.getInstance().getConfig(AdSdk.PANGLE, extra.adFormat) as? AdConfigParser)?.config
        readCreativeId(requireContext(), details)?.let { extra.creativeId = it }
        ruleCheck = CachedAdWrapperFactory().create(adNetworkParams)
    }

    override fun createAdapter(): CachedAdWrapper = this

    override fun createSdkConfig(): AdHandlerBundle? = null

    override fun resolveContext(): Any? = adNetworkParams.adObject

    override fun getAdResult(): AdResult = ruleCheck.getAdResult()

    override fun release() = ruleCheck.release()
}

private const val CREATIVE_ID_KEY = "creative_id"

/** The ad's material: the JSON found within the config's search depth that holds the config's key. */
internal fun readMaterial(ad: Any?, details: RefGenericConfigAdNetworksDetails?): JSONObject? {
    val key = details?.key ?: CREATIVE_ID_KEY
    val material = ObjectFactory.findString(null, ad, "\"$key\"", details?.md?.toInt()?.takeIf { it > 0 })
        ?: return null
    return try {
        JSONObject(material)
    } catch (e: JSONException) {
        null
    }
}

/** The creative id that the ad's material holds under the config's key, or null. */
internal fun readCreativeId(ad: Any?, details: RefGenericConfigAdNetworksDetails?): String? =
    readMaterial(ad, details)?.optString(details?.key ?: CREATIVE_ID_KEY)?.ifEmpty { null }
