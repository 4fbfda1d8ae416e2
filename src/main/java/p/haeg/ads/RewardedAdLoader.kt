/*
 * Supplies a rewarded-ad controller whose context depends on the mediator. ADMOB and GAM, the MAX
 * group and MESON each get a wrapper made by ObjectFactory from the raw ad object, while any other
 * mediator keeps the raw ad object. Each builder returns null when its required class is not on
 * the classpath, so the context can be null even for a listed mediator.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter
import com.mbridge.msdk.out.MBBidRewardVideoHandler

class RewardedAdLoader(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {


    override fun createAdapter(): RewardedAdapter {
        return RewardedAdapter(adNetworkParams)
    }

    override fun createSdkConfig(): Nothing? {
        return null
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> createAdmobRewarded()
            AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> createMaxRewarded()
            AdSdk.MESON -> createMesonRewarded()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * Tries the two adapter classes in order and uses the first one found. Both branches pass the
     * same object type and argument, and null is returned if neither class is present.
     */
    fun createAdmobRewarded(): Any? {
        // Adapter classes are checked by name so they are not loaded when absent
        if (ClassUtils.isClassAvailable("com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter")) {
            val objectToReturn = ObjectFactory.create(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                AdmobNewRewardVideoAdapter::class.java,
                adNetworkParams.adObject,
                9
            )

            return objectToReturn
        } else if (ClassUtils.isClassAvailable("com.google.ads.mediation.mintegral.mediation.MintegralRewardedAd")) {
            val objectToReturn = ObjectFactory.create(
                AdObjectType.MINTEGRAL_ADMOB_REWARDED_OBJECT,
                MintegralRewardedAd::class.java,
                adNetworkParams.adObject,
                9
            )

            return objectToReturn
        }

        return null
    }

    fun createMaxRewarded(): Any? {
        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.out.MBBidRewardVideoHandler")) return null

        // The config's md value is converted to Int before being passed to ObjectFactory.
        val config = ConfigManager.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.REWARDED) as MintegralRewardedConfig

        return ObjectFactory.create(
            AdObjectType.MINTEGRAL_MAX_REWARDED_OBJECT,
            MBBidRewardVideoHandler::class.java,
            adNetworkParams.adObject,
            config.adNetworkConfig.md.toInt())
    }

    fun createMesonRewarded(): Any? {
        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.out.MBBidRewardVideoHandler")) return null

        // Unlike the MAX path, this passes no object type and a fixed argument instead of a config
        // value.
        return ObjectFactory.create(
            null,
            MBBidRewardVideoHandler::class.java,
            adNetworkParams.adObject,
            3)
    }
}
