// Stand-in for Mintegral's (an AAR) custom AdMob interstitial adapter; the project's code only looks it up by class.
package com.mbrg.adapter.custom.interstitialvideoanativedapter;

public class MBridgeCustomAdapterInterstitialVideoNative {
}
