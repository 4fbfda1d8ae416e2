/*
 * Resolves the rewarded ad object to inspect, chosen by mediator. MAX, ADMOST and GRAVITE build an
 * AdMob RewardedAd using the md from the AdMob rewarded config. MESON builds one with a fixed
 * value of 3. IRONSOURCE digs the AdMob adapter's ad map out of the LevelPlay mediation instance
 * by reflection and caches it in extraParams. Other mediators get adObject unchanged.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.IronSource

class RewardedAdResolver(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    //region [SDK Config Creation]
    override fun createSdkConfig(): Nothing? = null

    override fun createAdapter(): AdMobRewardedAdapter = AdMobRewardedAdapter(adNetworkParams)
    //endregion

    //region [Ad Resolution Logic]
    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> resolveMaxAd()
            AdSdk.MESON -> resolveMesonAd()
            AdSdk.IRONSOURCE -> resolveIronSourceAd()
            else -> adNetworkParams.adObject
        }
    }

    private fun resolveIronSourceAd(): Any? {
        // A map cached by an earlier call answers repeat lookups without reflection. A miss for
        // this instance id falls through and runs the reflection again.
        val savedInstance = extraParams?.get(adNetworkParams.mediatorExtraData.instanceId)
        if (savedInstance != null) return savedInstance

        adNetworkParams.adObject ?: return null
        val admobAdapter = LevelPlayAdSource.mediationInstance ?: return null
        // Each reflective step returns null when its object, field or entry is absent, which ends
        // the lookup with null.
        val adInfo = ObjectFactory.findNetworkAdapter(admobAdapter, "AdMob", 4) ?: return null

        val adUnitAdapters = ReflectionUtils.getField(adInfo, "mAdUnitAdapters", Map::class.java) ?: return null
        val rewardedAdapter = adUnitAdapters[IronSource.AD_UNIT.REWARDED_VIDEO] ?: return null
        val adUnitIdToAd = ReflectionUtils.getField(rewardedAdapter, "mAdUnitIdToAd", 2, Map::class.java) ?: return null

        // The ad unit id map is stored so later lookups by instance id can use it.
        extraParams = adUnitIdToAd as? Map<String, Any>

        // An instance id missing from the freshly read map yields adObject instead.
        return adUnitIdToAd[adNetworkParams.mediatorExtraData.instanceId] ?: adNetworkParams.adObject
    }

    private fun resolveMesonAd(): Any? {
        // Without the Google RewardedAd class the result is null rather than adObject.
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            return ObjectFactory.create(
                null,
                RewardedAd::class.java,
                adNetworkParams.adObject,
                3
            )
        }
        return null
    }

    private fun resolveMaxAd(): Any? {
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            // A null genericDetails or md gives 0. The cast itself throws if the config is missing
            // or of another type.
            val md = (
                    ConfigManager.getInstance().getConfig(
                        AdSdk.ADMOB,
                        AdFormat.REWARDED,
                    ) as AdMobRewardedConfig
                    ).genericDetails?.md?.toInt() ?: 0

            return ObjectFactory.create(
                AdObjectType.ADMOB_REWARDED_OBJECT,
                RewardedAd::class.java,
                adNetworkParams.adObject,
                md
            )
        }
        return null
    }
    //endregion
}
