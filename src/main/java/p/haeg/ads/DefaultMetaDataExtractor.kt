package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/**
 * The extractor of an ad whose content the engine can't read as JSON: it keeps the ad weakly and
 * tells nothing more of it, so its content type stays UNKNOWN.
 */
class DefaultMetaDataExtractor(val sdk: AdSdk) : AdMetaDataExtractor<Any>() {
    private var adRef: WeakReference<Any>? = null

    override fun parseAdView(adView: WeakReference<Any>) {
        adRef = adView
    }

    override fun release() {
        adRef?.clear()
        adRef = null
    }
}
