// Stand-in for Yandex Mobile Ads' (an AAR) interstitial ad: its info and event listener, and its
// material (the ad's JSON). Built for an ad unit, loadAd() takes the material, as the network would
// send it, from the system property yandex.ad.<adUnitId> (else yandex.ad); the engine reads it from
// the ad's fields.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdInfo;

public class InterstitialAd {
    private final AdInfo info;
    private InterstitialAdEventListener adEventListener;
    private String material;

    public InterstitialAd(AdInfo info) {
        this.info = info;
    }

    public InterstitialAd(Context context, String adUnitId) {
        this(new AdInfo(adUnitId));
    }

    public void loadAd() {
        String value = System.getProperty("yandex.ad." + info.getAdUnitId());
        material = value != null ? value : System.getProperty("yandex.ad");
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
