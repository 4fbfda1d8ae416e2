// Stand-in for InMobi's InterstitialAdEventListener (an AAR, not on Maven Central): the listener of an
// interstitial; the project only looks it up by type.
package com.inmobi.ads.listeners;

public abstract class InterstitialAdEventListener {
}
