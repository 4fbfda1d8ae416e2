/*
 * Holds the inputs a mediation ad controller is built from; config and adFormat are not
 * constructor parameters, so they stay null until set.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener

data class MediationParams(
    val mediation: AdSdk,
    var adObject: Any,
    val inAppBidding: InAppBidding?,
    var adListener: Any?,
    val publisherEvents: AHListener?,
    var mediationUnitId: String?
) {
    var config: AdConfigParser? = null

    var adFormat: AdFormat? = null
}
