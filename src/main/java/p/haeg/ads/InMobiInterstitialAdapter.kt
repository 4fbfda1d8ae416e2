package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.inmobi.ads.InMobiInterstitial

/**
 * The controller of an InMobi interstitial. A mediator's ad is replaced by the InMobiInterstitial
 * found in it, md levels down (the InMobi interstitial config's "w_b_r"); the ad's JSON, which holds
 * the config's key jsonMD levels below the ad, gives the creative (InMobiRewardedMetaData, as for the
 * rewarded ad), and the ad is verified as an interstitial whose payload is JSON.
 */
class InMobiInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    private val config: InterstitialAdData?
        get() = ConfigManager.getInstance().getConfig(AdSdk.INMOBI, AdFormat.INTERSTITIAL) as? InterstitialAdData

    override fun resolveContext(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MESON, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> createInMobiInterstitial()
        else -> adNetworkParams.adObject
    }

    private fun createInMobiInterstitial(): Any? {
        // Checked by name, so no InMobi type is touched when that SDK is absent.
        if (!ClassUtils.isClassAvailable("com.inmobi.ads.InMobiInterstitial")) return null
        return ObjectFactory.create(
            AdObjectType.INMOBI_INTERSTITIAL_OBJECT,
            InMobiInterstitial::class.java,
            adNetworkParams.adObject,
            config?.config?.md?.toInt() ?: 0,
        )
    }

    override fun createAdapter(): CachedAdWrapper {
        adNetworkParams.metaDataExtractor = InMobiRewardedMetaData(
            config ?: InterstitialAdData(null), adNetworkParams.mediatorExtraData.mediatorSdk,
            AdFormat.INTERSTITIAL, AdObjectType.INMOBI_INTERSTITIAL_JSON,
        )
        return JsonInterstitialAdapter(adNetworkParams)
    }

    override fun createSdkConfig(): AdHandlerBundle? = null
}
