package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What a mediator tells about one ad: who mediated it, the ad object, its format and unit, and,
 * once known, the network that served it.
 */
class MediatorExtraData @JvmOverloads constructor(
    var mediatorSdk: AdSdk,
    var adObject: Any?,
    val adFormat: AdFormat,
    var adUnitId: String? = null,
) {
    var adNetworkSdk: AdSdk = AdSdk.NONE
    var adNetworkName: String? = null
    var creativeId: String? = null
    var onlyUseBidMachine: Boolean = false
    var adView: Any? = null
    var placementId: String? = null

    /** The format config that the ad is verified as: its own format, or the one given. */
    @JvmOverloads
    fun getAdSize(format: AdFormat = adFormat): AdFormatConfig = AdFormatConfig(format)

    /** Drops the ad and its view once the ad is gone. */
    fun release() {
        adObject = null
        adView = null
    }
}
