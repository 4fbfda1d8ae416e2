// Stand-in for InMobi's InMobiInterstitial (an AAR, not on Maven Central): an interstitial; the
// project only looks it up by type.
package com.inmobi.ads;

public class InMobiInterstitial {
}
