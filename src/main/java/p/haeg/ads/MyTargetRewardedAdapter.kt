/*
 * Supplies the rewarded controller's context. Under MAX, AdMob or GAM the ad object is rebuilt as
 * a BaseAd by ObjectFactory; otherwise it is passed through.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

class MyTargetRewardedAdapter(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {
    override fun createAdapter() = MyTargetRewardedSdkAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> createMyTargetAd()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * The rewarded config is cast with a plain as, so a missing or differently typed config
     * throws. A missing md passes null, and without the BaseAd class the result is null.
     */
    private fun createMyTargetAd(): Any? = if (ClassUtils.isClassAvailable(
            "com.my.target.common.BaseAd"
        )
    ) {
        ObjectFactory.create(
            AdObjectType.MYTARGET_REWARDED_OBJECT,
            BaseAd::class.java,
            adNetworkParams.adObject,
            (ConfigManager.getInstance()
                .getConfig(AdSdk.MYTARGET, AdFormat.REWARDED) as RewardedConfig)
                .config?.md?.toInt()
        )
    } else {
        null
    }

}
