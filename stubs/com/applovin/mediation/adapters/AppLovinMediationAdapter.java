// Stand-in for AppLovin's own MAX network adapter (an AAR). The ad-verification code only checks
// that the class exists and reads its loaded interstitial by reflection.
package com.applovin.mediation.adapters;

public class AppLovinMediationAdapter {
    protected Object loadedInterstitialAd;
}
