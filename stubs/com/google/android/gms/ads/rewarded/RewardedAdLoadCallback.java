// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (an AAR on Google's own repository).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {}
}
