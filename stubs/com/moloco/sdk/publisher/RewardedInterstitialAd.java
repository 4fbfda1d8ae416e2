// Stand-in for the Moloco SDK's (an AAR) rewarded ad: a full-screen ad of a placement, loaded as FullscreenAd says.
package com.moloco.sdk.publisher;

import android.content.Context;

public class RewardedInterstitialAd extends FullscreenAd {
    public RewardedInterstitialAd(Context context, String placementId) {
        super(placementId);
    }
}
