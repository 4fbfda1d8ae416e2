/*
 * Gives the Moloco rewarded controller its context object. For the five listed mediators the ad
 * object is rebuilt as a FullscreenAd through ObjectFactory, and other mediators get it as is.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.moloco.sdk.publisher.FullscreenAd

class MolocoRewardedAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {
    override fun createAdapter() = MolocoRewardedAdapterFactory().create(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> createMolocoAd()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * Returns null only when the FullscreenAd class is absent. A missing config means 0 is passed,
     * and a null build falls back to the raw ad object.
     */
    private fun createMolocoAd(): Any? {
        if (!ClassUtils.isClassAvailable("com.moloco.sdk.publisher.FullscreenAd")) return null

        val configOwner = ConfigManager.getInstance()
            .getConfig(AdSdk.MOLOCO, AdFormat.REWARDED) as? MolocoRewardedConfig

        val fullscreenAd: FullscreenAd? = ObjectFactory.create(
            AdObjectType.MOLOCO_REWARDED_OBJECT,
            FullscreenAd::class.java,
            adNetworkParams.adObject,
            configOwner?.adObjectDetails()?.md?.toInt() ?: 0
        )

        return fullscreenAd ?: adNetworkParams.adObject
    }

}
