// Stand-in for BidMachine's (an AAR) interstitial ad of a placement; loading is BidMachineAd's.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.BidMachineAd;

public class InterstitialAd extends BidMachineAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }
}
