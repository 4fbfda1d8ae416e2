package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

/** Reads a Chartboost rewarded ad's JSON as the interstitial extractor does, with the rewarded config. */
class ChartboostRewardedMetaExtractor : ChartboostInterstitialMetaExtractor(AdFormat.REWARDED)
