// Stand-in for the Moloco SDK's (an AAR) interstitial ad: a full-screen ad of a placement, loaded as FullscreenAd says.
package com.moloco.sdk.publisher;

import android.content.Context;

public class InterstitialAd extends FullscreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }
}
