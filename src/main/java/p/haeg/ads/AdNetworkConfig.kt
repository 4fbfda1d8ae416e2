package p.haeg.ads

import com.google.gson.Gson
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Prebid's settings for one format, as ConfigManager holds them: how deep the ad's web view sits in
 * the ad (networkDetails), how deep its video dialog sits (videoDetails), and where Prebid's cache
 * ids sit.
 */
class AdNetworkConfig(
    val networkDetails: RefGenericConfigAdNetworksDetails? = null,
    val videoDetails: RefGenericConfigAdNetworksDetails? = null,
    private val prebidConfig: PrebidConfig? = null,
) : PrebidNetworkConfig {
    /** From the format's section of Prebid's config JSON: its "wv" and "video" entries, null where absent. */
    constructor(section: JSONObject?) : this(section.details("wv"), section.details("video"))

    override fun getPrebidConfig(): PrebidConfig? = prebidConfig
}

/** The entry of that name in a network's config section, read as T; null where absent. */
internal inline fun <reified T> JSONObject?.details(name: String): T? =
    this?.optJSONObject(name)?.let { Gson().fromJson(it.toString(), T::class.java) }
