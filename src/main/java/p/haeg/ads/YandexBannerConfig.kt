package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Yandex's banner config: where the banner's native JSON ("s_data") and its HTML ("h_data") sit in
 * the banner view, each by a key that the data holds and a search depth.
 */
class YandexBannerConfig(json: JSONObject?) : AdConfigParser(json, "banner") {
    private var structureData: RefJsonConfigAdNetworksDetails? = null
    private var htmlData: RefJsonConfigAdNetworksDetails? = null

    val adNetworksDetails: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()

    override fun initialize() {
        super.initialize()
        structureData = details("s_data")
        htmlData = details("h_data")
    }

    private fun details(name: String): RefJsonConfigAdNetworksDetails? =
        adConfigJson?.optJSONObject(name)?.let { gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java) }

    /** Null when the config names no native JSON data. */
    fun structureDataConfig(): RefJsonConfigAdNetworksDetails? = structureData

    /** Null when the config names no HTML data. */
    fun htmlDataConfig(): RefJsonConfigAdNetworksDetails? = htmlData
}
