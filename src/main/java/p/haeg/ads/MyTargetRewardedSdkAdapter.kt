package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verifies myTarget's rewarded ad, the one that MyTargetRewardedAdapter found: its creative is read
 * by myTarget's extractor, as the interstitial's is.
 */
class MyTargetRewardedSdkAdapter(adNetworkParams: AdNetworkParams) : NetworkAdController(
    adNetworkParams.apply { metaDataExtractor = MyTargetMetaDataExtractor(AdFormat.REWARDED, null) },
    AdSdk.MYTARGET,
    AdObjectType.MYTARGET_REWARDED_OBJECT,
)
