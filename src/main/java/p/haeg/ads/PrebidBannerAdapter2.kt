/*
 * Controller for Prebid banner ads reported under the mediator's SDK and ad unit; it starts load
 * handling during construction and binds the ad to an in-app bidding provider. A separate player
 * tracker is kept beside the feature manager's player. A flag makes the player-data-ready event
 * post once per cycle, and release resets it.
 */
package p.haeg.ads

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

class PrebidBannerAdapter2(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    FeatureManager(
        AdContainerParams(
            adNetworkParams.eventBus,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            AudioTrackPlayer(
                PlayerParams(
                    AdSdk.PREBID,
                    AdFormat.BANNER, AdContentType.VAST,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE
                )
            )
        )
    ),
    false
) {

    private val sent = AtomicBoolean(false)

    private var jsWrapper: PrebidPlayerTracker? = null

    init {
        jsWrapper = PrebidPlayerTracker(
            eventBus, PlayerParams(
                AdSdk.PREBID,
                AdFormat.BANNER, AdContentType.VAST,
                adNetworkParams.coroutineScope,
                AdObjectType.UNCACHEABLE
            )
        )
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        adapter = InAppBiddingAdProvider(
            PrebidInAppBidding(adObject),
            null,
            adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
            mediatorExtraData,
            AdJsonType.NATIVE_BANNER_AD,
            eventBus
        )
    }

    override fun onAdShown(adObject: Any?) {
        super.onAdShown(adObject)
        if (sent.get()) return

        sent.set(true)

        // Posted only on the first show after construction or release, while the base show
        // handling still runs on every show.
        adNetworkParams.eventBus.post(
            AdEventType.ON_AD_PLAYER_DATA_READY, adObject
        )
    }

    override fun release() {
        super.release()
        jsWrapper?.release()
        jsWrapper = null
        // Resetting the flag lets a later show post the event again.
        sent.set(false)
    }
}
