package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of a Meta rewarded video ad: FacebookRewardedAd reads the ad's response JSON
 * (creative id "ct") where the Meta rewarded config's "data" says, and BaseAdController checks the
 * ad against the block rules as soon as the controller is built.
 */
class FacebookRewardedAdapter(adNetworkParams: AdNetworkParams) : NetworkAdController(
    adNetworkParams.apply { metaDataExtractor = FacebookRewardedAd(mediatorExtraData.mediatorSdk) },
    AdSdk.FACEBOOK,
    AdObjectType.FACEBOOK_REWARDED_JSON,
)
