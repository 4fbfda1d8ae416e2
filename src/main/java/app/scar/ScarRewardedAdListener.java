/*
 * Builds the two Google Mobile Ads callbacks a rewarded ad uses. The load callback wires open and
 * close events, stores the ad in the given BaseScarAd and then tells the listener. The reward
 * listener forwards earned rewards to the same listener.
 */
package app.scar;

import com.google.android.gms.ads.rewarded.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.i_2;

/** Passes the GMA rewarded ad's load, show and reward events on to the host's listener. */
public class ScarRewardedAdListener {
    private final i_2 listener;
    private final BaseScarAd ad;

    public ScarRewardedAdListener(i_2 listener, BaseScarAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.setFullScreenContentCallback(BaseScarAd.fullScreenEvents(listener::onAdOpened, listener::onAdClosed));
                ad.setLoadedAd(rewardedAd);
                listener.onAdLoaded();
            }
        };
    }

    public OnUserEarnedRewardListener getRewardListener() {
        // A method reference, so each RewardItem the SDK reports goes straight to
        // listener.onUserEarnedReward.
        return listener::onUserEarnedReward;
    }
}
