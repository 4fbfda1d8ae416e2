// Stand-in for Meta Audience Network's InterstitialAd (an AAR, not on Maven Central): an interstitial;
// the project only looks it up by type.
package com.facebook.ads;

public class InterstitialAd {
}
