// Stand-in for an interface of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven
// Central): the host's listener of a rewarded ad.
package com.unity3d.scar.adapter.common;

public interface i_2 {
    void onAdLoaded();

    void onAdOpened();

    void onUserEarnedReward();

    void onAdClosed();
}
