// Stand-in for Prebid Mobile's InterstitialVideo (an AAR, not on Maven Central): the dialog that plays
// an interstitial video; the project only looks it up by type and passes it on.
package org.prebid.mobile.rendering.views.interstitial;

public class InterstitialVideo {
}
