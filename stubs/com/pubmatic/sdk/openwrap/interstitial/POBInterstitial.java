// Stand-in for PubMatic's POBInterstitial (an AAR, not on Maven Central): an OpenWrap interstitial and
// the type of its listener; the project only keeps references to them.
package com.pubmatic.sdk.openwrap.interstitial;

public class POBInterstitial {
    /** Told what happens to the interstitial. */
    public abstract static class POBInterstitialListener {
    }
}
