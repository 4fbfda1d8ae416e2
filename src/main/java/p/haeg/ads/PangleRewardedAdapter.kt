package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd

/**
 * The engine's adapter for a Pangle rewarded ad: read and checked as a Pangle interstitial is. As
 * the controller of an ad that a mediator serves, it reads the PAGRewardedAd found in the
 * mediator's ad, md levels down (the Pangle rewarded config's "w_b_r"), as PangleInterstitialAdapter
 * does for the interstitial.
 */
class PangleRewardedAdapter(adNetworkParams: AdNetworkParams) : AdNetworkInstance(adNetworkParams) {

    override fun resolveContext(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> loadPangleAd()
        else -> adNetworkParams.adObject
    }

    private fun loadPangleAd(): Any? {
        // Checked before PAGRewardedAd is referenced: without the Pangle SDK this gives null.
        if (!ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd")) return null
        val config = ConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.REWARDED) as? AdConfigParser
        return ObjectFactory.create(null, PAGRewardedAd::class.java, adNetworkParams.adObject, config?.config?.md?.toInt() ?: 0)
    }
}
