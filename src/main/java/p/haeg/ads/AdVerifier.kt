package p.haeg.ads

import com.mibefen.sdk.adapter.TalneTixListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** The mediator's event that a verification status is asked at: one of the ad's events. */
typealias MediationEvent = AdEventType

/** Verifies a directly mediated ad that the publisher hands with its ids. */
interface AdVerifier {
    fun startVerification(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        adNetworkUnitId: String?,
        mediationUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        talneTixListener: TalneTixListener?,
    )

    fun getVerificationStatus(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        adNetworkUnitId: String?,
        mediationUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        mediationEvent: MediationEvent,
    ): VerificationStatus
}

/** Told of the publisher's interactions with a shown ad. */
interface AdInteractionListener {
    fun onAdDisplayed(adObject: Any, adFormat: AdFormat)

    fun onAdClosed(adObject: Any, adFormat: AdFormat)

    fun onAdClicked(ad: Any)
}
