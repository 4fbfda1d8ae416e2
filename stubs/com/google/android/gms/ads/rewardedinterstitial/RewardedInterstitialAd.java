// Stand-in for Google Mobile Ads' RewardedInterstitialAd (an AAR on Google's own repository): a loaded
// rewarded interstitial with the callbacks set on it and the adapter that served it.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.FullScreenAdState;

public class RewardedInterstitialAd extends FullScreenAdState {
}
