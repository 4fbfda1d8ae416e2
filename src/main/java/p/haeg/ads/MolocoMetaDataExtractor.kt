package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Reads a Moloco full-screen ad for the engine: its material, the JSON within the config's search
 * depth that holds the config's key, and the creative id in it.
 */
class MolocoMetaDataExtractor(private val details: RefGenericConfigAdNetworksDetails?) : AdMetaDataExtractor<Any>() {
    private var material: JSONObject? = null
    private var creativeId: String? = null

    override fun parseAdView(adView: WeakReference<Any>) {
        material = readMaterial(adView.get(), details)
        creativeId = readCreativeId(adView.get(), details)
    }

    override fun getCreativeId(): String? = creativeId

    override fun getData(): Any? = material

    override fun getAdType(): AdContentType = if (material != null) AdContentType.MRAID else AdContentType.UNKNOWN

    override fun reset() {
        material = null
        creativeId = null
    }
}
