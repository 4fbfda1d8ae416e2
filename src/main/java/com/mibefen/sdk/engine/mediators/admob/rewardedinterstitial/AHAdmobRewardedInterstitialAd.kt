package com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/** The publisher's handle on an AdMob rewarded interstitial that the engine verifies: the ad, once loaded. */
class AHAdmobRewardedInterstitialAd {
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
}
