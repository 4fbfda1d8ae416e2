package p.haeg.ads

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.AdSdk

/**
 * A subclass of [BaseAdNetworkController] that handles Amazon banner ads,
 * capturing and providing access to Amazon DTBAdResponse objects.
 *
 * @param adNetworkParams The parameters for the ad network.
 */
internal class AmazonAdapter(override val adNetworkParams: AdNetworkParams) :
    BaseAdNetworkController() {

    /**
     * Returns the DTBAdResponse found in the ad object when the mediator is MAX,
     * otherwise the ad object itself.
     *
     * @return The found DTBAdResponse or the ad object.
     */
    override fun resolveContext(): Any? {
        // Under MAX the DTBAdResponse is searched for inside the ad object; other mediators get
        // the ad object unchanged.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> getDtbAdResponse()
            else -> {
                adNetworkParams.adObject
            }
        }
    }

    /**
     * Creates an Amazon banner ad network instance associated with this adapter.
     *
     * @return An instance of [AmazonBannerAdNetwork].
     */
    override fun createAdapter(): AmazonBannerAdNetwork {
        return AmazonBannerAdNetwork(adNetworkParams)
    }

    /**
     * This adapter supplies no SDK configuration.
     */
    override fun createSdkConfig(): Nothing? = null

    /**
     * Looks up the DTBAdResponse inside the ad object through reflection,
     * if the Amazon SDK class is present.
     *
     * @return The found [DTBAdResponse], or null if not available.
     */
    fun getDtbAdResponse(): DTBAdResponse? {
        // Checking the class by name first keeps DTBAdResponse from being loaded when the Amazon
        // SDK is absent, where DTBAdResponse::class.java would fail with NoClassDefFoundError.
        return if (ClassUtils.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
            ObjectFactory.create(
                AdObjectType.UNCACHEABLE,
                DTBAdResponse::class.java,
                adNetworkParams.adObject,
                2
            )
        } else null
    }
}
