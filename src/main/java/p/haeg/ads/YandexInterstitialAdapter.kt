package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.interstitial.InterstitialAd

/**
 * The controller of a Yandex interstitial. A mediator's ad is replaced by the InterstitialAd found in
 * it, md levels down (the Yandex interstitial config's "w_b_r"); the creative is read from the ad's
 * material, as for the rewarded ad (YandexFeatureChecker), and the ad is verified as an interstitial
 * whose payload is JSON. Yandex's own mediation hands the InterstitialAd itself.
 */
class YandexInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    private val config: InterstitialAdData?
        get() = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as? InterstitialAdData

    override fun resolveContext(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> loadInterstitialObject()
        else -> adNetworkParams.adObject
    }

    private fun loadInterstitialObject(): Any? {
        // Null when the Yandex SDK classes are not on the classpath; the mediator's ad then stays.
        if (!ClassUtils.isClassAvailable("com.yandex.mobile.ads.interstitial.InterstitialAd")) return null
        return ObjectFactory.create(
            AdObjectType.YANDEX_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adObject,
            config?.config?.md?.toInt() ?: 0,
        )
    }

    override fun createAdapter(): CachedAdWrapper {
        adNetworkParams.metaDataExtractor = YandexFeatureChecker(config)
        return JsonInterstitialAdapter(adNetworkParams)
    }

    override fun createSdkConfig(): AdHandlerBundle? = null
}
