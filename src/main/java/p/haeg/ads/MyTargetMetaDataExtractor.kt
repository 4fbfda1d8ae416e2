package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Reads a myTarget ad: its creative id, the network that served it and its banner or video
 * content, found in the ad object within the config's depth. The ad is held weakly.
 */
class MyTargetMetaDataExtractor(private val adFormat: AdFormat, private val adData: MyTargetAdData?) :
    AdMetaDataExtractor<Any>() {
    private var adRef: WeakReference<Any>? = null
    private var creativeId: String? = null
    private var networkName: String? = null
    private var markup: String? = null
    private var creativeType = CreativeType.UNKNOWN

    fun setAdParams(adRef: WeakReference<Any?>) {
        @Suppress("UNCHECKED_CAST")
        this.adRef = adRef as WeakReference<Any>
    }

    override fun parseAdView(adView: WeakReference<Any>) {
        adRef = adView
        val ad = adView.get() ?: return
        val depth = adData?.objectConfig?.md?.toInt()
        creativeId = ObjectFactory.find(ad, depth) { ReflectionUtils.getField(it, "id") is String }
            ?.let { ReflectionUtils.getField(it, "id") as String }
        networkName = ReflectionUtils.getField(ad, "adNetwork") as? String
        markup = ObjectFactory.findString(null, ad, "<", depth)
        creativeType = when {
            ObjectFactory.findString(null, ad, "<VAST", depth) != null -> CreativeType.VIDEO
            markup != null -> CreativeType.HTML
            else -> CreativeType.NORMAL
        }
    }

    fun onAdLoaded(ad: Any) = parseAdView(WeakReference(ad))

    /** Nothing more is read once the ad shows. */
    fun onAdShown() {}

    fun getAdData(): MyTargetAdData? = adData

    fun getNetworkName(): String? = networkName

    override fun getCreativeId(): String? = creativeId

    override fun getCreativeType(): CreativeType = creativeType

    override fun getMarkup(): String? = markup

    override fun release() {
        adRef?.clear()
        adRef = null
        creativeId = null
        markup = null
    }
}
