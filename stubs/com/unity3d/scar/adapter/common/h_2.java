// Stand-in for an interface of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven
// Central): the host's listener of a full-screen (interstitial) ad.
package com.unity3d.scar.adapter.common;

public interface h_2 {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
