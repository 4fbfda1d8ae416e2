// Stand-in for Yandex Mobile Ads' (an AAR) interstitial ad: its info and event listener.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdInfo;

public class InterstitialAd {
    private final AdInfo info;
    private InterstitialAdEventListener adEventListener;

    public InterstitialAd(AdInfo info) {
        this.info = info;
    }

    public AdInfo getInfo() {
        return info;
    }

    public InterstitialAdEventListener getAdEventListener() {
        return adEventListener;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        adEventListener = listener;
    }
}
