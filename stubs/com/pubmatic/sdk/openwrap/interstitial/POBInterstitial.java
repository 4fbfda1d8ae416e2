// Stand-in for PubMatic's POBInterstitial (an AAR, not on Maven Central): an OpenWrap interstitial and
// the type of its listener, which is told when the ad is received, opened, clicked and closed.
package com.pubmatic.sdk.openwrap.interstitial;

public class POBInterstitial {
    /** Told what happens to the interstitial. */
    public abstract static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial interstitial) {}

        public void onAdOpened(POBInterstitial interstitial) {}

        public void onAdClicked(POBInterstitial interstitial) {}

        public void onAdClosed(POBInterstitial interstitial) {}
    }
}
