/*
 * Loads the interstitial tier and the main unit together. The reward tier is tried only when the
 * interstitial tier fails with a reason the type's check does not match. Shows go straight to
 * AdManager.
 */
package ads.reward;

import android.app.Activity;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.report.AdStats;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

public class SequentialRewardAd extends ads.RewardTask {
    private byte type;

    public SequentialRewardAd(byte type) {
        this.type = type;
    }

    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener listener) {
        AdManager.RewardAdManager.show(s, activity, listener);
    }

    @Override
    public void execute(Activity activity, RewardLoadListener listener) {
        // The interstitial tier's own results never reach the caller's listener; only main and
        // reward-tier results do.
        AdManager.RewardAdManager.loadInterstitialTier(activity, new RewardLoadListener() {
            @Override
            public void onRewardLoadFile(String f, String r) {
                if (type == 2 && ExtraConfigParser.isAdLoadingError(r)) return;
                if (type == 1 && ExtraConfigParser.isLoadRejected(r)) return;
                AdManager.RewardAdManager.loadRewardTier(activity, listener);
            }

            @Override
            public void onRewardLoadSuccess(AdStats element) {

            }
        });
        // loadMain starts right after the interstitial request, not from its callback, so the two
        // run independently.
        AdManager.RewardAdManager.loadMain(activity,listener);
    }
}
