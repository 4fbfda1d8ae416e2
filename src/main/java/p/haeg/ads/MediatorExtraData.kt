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
    var adView: Any? = null
    var placementId: String? = null
    var adNetworkName: String? = null
    var creativeId: String? = null
    var onlyUseBidMachine: Boolean = false

    /** The mediator's id of the network instance that served the ad, and what else it tells of it. */
    var instanceId: String? = null
    var extras: Map<String, String?> = emptyMap()

    fun getExtra(key: String): String? = extras[key]

    /** The ad is verified as that format. */
    fun getFormatConfig(format: AdFormat): AdFormatConfig = AdFormatConfig(format)

    /** Drops the ad and what the mediator told of it, once its wrapper is done. */
    fun clear() {
        adObject = null
        extras = emptyMap()
    }
}
