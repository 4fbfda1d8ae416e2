// Stand-in for AppLovin MAX's rewarded ad (an AAR): one instance per ad unit; the behaviour is in
// MaxFullscreenAd. The reward is granted unless the system property max.rewarded is "false".
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShown(MaxAd ad) {
        if (!"false".equals(MaxAd.setting("rewarded", adUnitId, "true"))) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("reward", 1));
        }
    }
}
