// Stand-in for Google Mobile Ads' AdFormat (an AAR on Google's own repository): the formats the
// project asks query info for.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
