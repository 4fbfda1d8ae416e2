// Stand-in for myTarget's (an AAR) interstitial ad of a slot; loading is BaseAd's.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.BaseAd;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String slot) {
        super(slot);
    }
}
