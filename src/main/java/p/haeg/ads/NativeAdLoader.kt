package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * The dynamic handlers that AdapterFactory2 tries before its per-network tables, for params that
 * ask for one (AdNetworkParams.useDynamicAdapter): a format's handler through NativeWrapper, a
 * native bundle from the in-app bidding session factory. A null hands the ad on to the tables.
 */
internal object NativeAdLoader {
    private val sessionFactory: AdSessionFactory = InAppBiddingAdapterFactory()

    @Suppress("UNUSED_PARAMETER")
    fun createFormatHandler(adFormat: AdFormat, adNetworkParams: AdNetworkParams): CachedAdWrapper? =
        NativeWrapper(sessionFactory, adNetworkParams.sessionId).createAd(adNetworkParams)

    fun createNativeBundle(
        mediatorExtraData: MediatorExtraData,
        adObject: Any?,
        inAppBidding: InAppBidding?,
        adUnitId: String?,
        adType: AdJsonType,
    ): AdHandlerBundle? = sessionFactory.create(adObject, inAppBidding, mediatorExtraData, adType, adUnitId)
}
