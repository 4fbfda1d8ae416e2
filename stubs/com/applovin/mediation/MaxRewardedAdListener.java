// Stand-in for AppLovin MAX's rewarded ad listener (an AAR).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
