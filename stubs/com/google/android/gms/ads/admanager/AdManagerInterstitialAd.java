// Stand-in for Google Mobile Ads' AdManagerInterstitialAd (an AAR on Google's own repository): an
// interstitial served through Ad Manager; it behaves as the plain interstitial.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    protected AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
