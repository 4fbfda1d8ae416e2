/*
 * Controls Yandex rewarded ads. For the ADMOB, GAM, MAX, ADMOST and GRAVITE mediators the ad
 * object is resolved to a RewardedAd through ObjectFactory, and for other mediators it is passed
 * through. Adapters come from YandexRewardedAdapterFactory, and no SDK config bundle is built.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.rewarded.RewardedAd

class YandexRewardedAdNetwork(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> loadRewardedObject()
            else -> adNetworkParams.adObject
        }
    }

    fun loadRewardedObject(): Any? {
        if (!ClassUtils.isClassAvailable("com.yandex.mobile.ads.rewarded.RewardedAd")) return null
        val config: YandexRewardedConfig = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.REWARDED) as YandexRewardedConfig
        // The config's md value is the final argument, and a null result falls back to the
        // original ad object.
        return ObjectFactory.create(
            AdObjectType.YANDEX_REWARDED_OBJECT,
            RewardedAd::class.java,
            adNetworkParams.adObject,
            config.mibefenConfigData.md.toInt()
        ) as RewardedAd? ?: adNetworkParams.adObject
    }

    override fun createAdapter(): CachedAdWrapper = YandexRewardedAdapterFactory().createAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null
}
