package p.haeg.ads

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk

/**
 * The wrapper a controller builds around one ad: it holds
 * the ad's verification result and hears what the mediator tells of the ad.
 */
interface CachedAdWrapper {
    /** The params that the wrapper was built from, where it keeps them. */
    fun getAdNetworkParamsOverride(): AdNetworkParams? = null

    fun getAdResult(): AdResult

    fun release()

    fun pause() {}

    fun stop() {}

    fun show() {}

    fun getAdSdk(): AdSdk = AdSdk.NONE

    fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    fun onAdLoaded(adView: Any?) {}

    fun onAdShown(adView: Any?) {}

    fun onAdDisplayFailed() {}

    fun onAdClosed() {}

    fun onAdClicked() {}

    /** The user came back to the app after the ad's click took them out of it. */
    fun onAdReturnedToApp(adView: Any?) {}
}
