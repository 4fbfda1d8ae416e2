package p.haeg.ads

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

class PrebidBannerAdapter2(
    adNetworkParams: AdNetworkParams
) : BaseAdNetwork(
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
            PrebidPlayerCallback(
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

    /**
     * Ensures ON_AD_PLAYER_DATA_READY is posted once per cycle; reset clears it so the next ad can
     * post again.
     */
    private val sent = AtomicBoolean(false)

    private var jsWrapper: PrebidPlayerTracker? = null

    init {
        // A separate tracker with its own PlayerParams matching the callback's; reset releases it
        // and does not recreate it.
        jsWrapper = PrebidPlayerTracker(
            getEventBus(), PlayerParams(
                AdSdk.PREBID,
                AdFormat.BANNER, AdContentType.VAST,
                adNetworkParams.coroutineScope,
                AdObjectType.UNCACHEABLE
            )
        )
        initAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT

    override fun createAdHandler(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Requires metaData to be a PrebidMetaDataExtractor; any other value makes the cast throw.
        adObjectHandler = InAppBiddingAdProvider(
            PrebidInAppBidding(adObject),
            null,
            getAdNetworkParams().metaData as PrebidMetaDataExtractor,
            mediatorExtraData,
            AdJsonType.NATIVE_BANNER_AD,
            getEventBus()
        )
    }

    override fun onAdReady(adObject: Any?) {
        if (sent.get()) return

        sent.set(true)

        getAdNetworkParams().eventBus.post(
            AdEventType.ON_AD_PLAYER_DATA_READY, adObject
        )
    }

    override fun reset() {
        super.reset()
        jsWrapper?.release()
        jsWrapper = null
        sent.set(false)
    }
}
