package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.util.UUID

/** The parameters of one ad impression that the engine hands to its features. */
class AdInfo2(private val mediationSdk: AdSdk?, private val adNetworkSdk: AdSdk?) {
    private val impressionUuid: UUID = UUID.randomUUID()
    private var adFormat: AdFormat? = null
    var creativeId: String? = null
    var revenueData: JSONObject? = null
    var tag: String? = null
    var html: String? = null
    var content: Any? = null

    fun getImpressionUuid(): UUID = impressionUuid

    fun getAdFormat(): AdFormat? = adFormat

    fun setAdFormat(adFormat: AdFormat?) {
        this.adFormat = adFormat
    }

    fun getMediationSdk(): AdSdk = mediationSdk ?: AdSdk.NONE

    fun getAdNetworkSdk(): AdSdk = adNetworkSdk ?: AdSdk.NONE
}
