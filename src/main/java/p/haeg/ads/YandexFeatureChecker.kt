package p.haeg.ads

import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Reads a Yandex full-screen ad for the engine: its material, the JSON within the config's search
 * depth that holds the config's key, which a bidding ad carries with its bid.
 */
class YandexFeatureChecker(private val config: AdConfigParser?) : AdMetaDataExtractor<Any>() {
    private var material: JSONObject? = null
    private var creativeId: String? = null

    /** True when the ad carries its bid's material, so the bidding adapter checks it. */
    val isSupported: Boolean
        get() = material != null

    fun register(adRef: WeakReference<Any?>) {
        material = readMaterial(adRef.get(), config?.config)
        creativeId = readCreativeId(adRef.get(), config?.config)
    }

    override fun parseAdView(adView: WeakReference<Any>) = register(WeakReference(adView.get()))

    override fun getCreativeId(): String? = creativeId

    override fun getData(): Any? = material

    override fun getCreativeType(): CreativeType = if (material != null) CreativeType.NORMAL else CreativeType.UNKNOWN

    override fun reset() {
        material = null
        creativeId = null
    }
}
