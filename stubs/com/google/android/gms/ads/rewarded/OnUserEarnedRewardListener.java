// Stand-in for Google Mobile Ads' reward listener (an AAR on Google's own repository): told when the
// user has earned the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward();
}
