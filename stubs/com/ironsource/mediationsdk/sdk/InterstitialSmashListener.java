// Stand-in for ironSource's (an AAR) listener of one network's interstitial.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialSmashListener {
    void onInterstitialAdClosed();
}
