/*
 * Hooks the reward interceptor into LevelPlay's manual rewarded-video listener. Factory returns an
 * instance only when all four ironSource classes it references are present, and returns null
 * otherwise. The listener comes from the weak reference in the params, the placement is looked up
 * by the AdInfo's ad unit, and delivery calls onAdRewarded with that placement and the AdInfo.
 */
package p.haeg.ads

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

class RewardedVideoAdapter(
    mediationRewardInterceptorParams: MediationRewardInterceptorParams<LevelPlayRewardedVideoManualListener>
) :
    MediationRewardInterceptor<LevelPlayRewardedVideoManualListener, Placement>(
        mediationRewardInterceptorParams
    ) {
    companion object Factory {
        fun create(
            mediationRewardInterceptorParams: MediationRewardInterceptorParams<LevelPlayRewardedVideoManualListener>
        ): RewardedVideoAdapter?{
            return if (
                ClassUtils.isClassAvailable("com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener") &&
                ClassUtils.isClassAvailable("com.ironsource.mediationsdk.model.Placement") &&
                ClassUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource") &&
                ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo")
            ){
                RewardedVideoAdapter(mediationRewardInterceptorParams)
            }else{
                null
            }
        }
    }
    override fun resolveListener(ad: Any): LevelPlayRewardedVideoManualListener? {
        // The cast throws if the referenced object is non-null but not this listener type. A
        // collected reference gives null.
        return interceptorParams.weakRefOfRewardListener?.get() as LevelPlayRewardedVideoManualListener?
    }

    override fun resolvePlacement(ad: Any): Placement? {
        val adInfo = ad as? AdInfo
        // An ad that is not an AdInfo, or that has no adUnit, passes an empty string to the
        // placement lookup.
        return IronSource.getRewardedVideoPlacementInfo(adInfo?.adUnit ?:"")
    }

    override fun deliverReward(listener: LevelPlayRewardedVideoManualListener?, reward: Placement?) {
        // Both the placement and a still-reachable AdInfo are required. If either is missing,
        // delivery is skipped silently.
        val validReward = reward ?: return
        val adValue = interceptorParams.weakRefOfAd.get() as? AdInfo ?: return
        listener?.onAdRewarded(validReward, adValue)
    }
}
