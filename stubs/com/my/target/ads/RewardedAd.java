// Stand-in for myTarget's (an AAR) rewarded ad of a slot; loading is BaseAd's.
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.BaseAd;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String slot) {
        super(slot);
    }
}
