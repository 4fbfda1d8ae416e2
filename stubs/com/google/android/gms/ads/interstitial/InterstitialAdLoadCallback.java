// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (an AAR on Google's own repository).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}
}
