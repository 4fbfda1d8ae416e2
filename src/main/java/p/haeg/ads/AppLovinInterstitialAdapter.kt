package p.haeg.ads

import com.applovin.sdk.AppLovinAd
import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of AppLovin's own interstitial, MAX serving its own demand (AppLovinRewardedAdapter
 * reads its rewarded ad the same way): under MAX the AppLovinAd is taken from inside MAX's ad, as
 * deep as the AppLovin config of the ad's format says, and its handler reads the creative from it
 * as AppLovin's banner handler does. Any other mediator's ad is used as it is.
 */
open class AppLovinInterstitialAdapter(
    override val adNetworkParams: AdNetworkParams,
    private val adObjectType: AdObjectType = AdObjectType.APPLOVIN_INTERSTITIAL_OBJECT,
) : BaseAdNetworkController() {

    override fun resolveContext(): Any? =
        when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> loadAppLovinAd()
            else -> adNetworkParams.adObject
        }

    override fun createAdapter(): CachedAdWrapper =
        object : NetworkAdController(adNetworkParams, AdSdk.APPLOVIN, adObjectType) {}

    override fun createSdkConfig(): Nothing? = null

    /** As the ad is let go, the mediator's AppLovin adapter drops what it cached of it (AdNetworkCleaner). */
    override fun reset() {
        val extra = adNetworkParams.mediatorExtraData
        (ConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, extra.adFormat) as? InterstitialConfig)
            ?.let { AdNetworkCleaner(extra.mediatorSdk).clean(it.additionalData, extra) }
        super.reset()
    }

    /**
     * Null when the AppLovin SDK class is absent, so AppLovinAd is only referenced once its class is
     * known to exist.
     */
    private fun loadAppLovinAd(): Any? {
        if (!ClassUtils.isClassAvailable("com.applovin.sdk.AppLovinAd")) return null
        val config = ConfigManager.getInstance()
            .getConfig(AdSdk.APPLOVIN, adNetworkParams.mediatorExtraData.adFormat) as AdConfigParser
        return ObjectFactory.create(adObjectType, AppLovinAd::class.java, adNetworkParams.adObject, config.config?.md?.toInt())
    }
}
