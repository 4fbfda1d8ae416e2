/*
 * Chooses a load plan by comparing the hours since first open with a configured limit. Within the
 * limit, the main unit loads first and the tiers follow from its callback. Past the limit, the
 * main and reward-tier loads start together and main failures are dropped. Shows go straight to
 * AdManager.
 */
package ads.reward;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.remoteconfig.AdFrequencyConfig;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.report.AdStats;
import ads.RewardTask;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

public class ThresholdRewardAd extends RewardTask {
    /**
     * 2 selects isAdLoadingError and 1 selects isLoadRejected as the failure that stops the tier
     * loads in the first branch.
     */
    private final byte type;

    public ThresholdRewardAd(byte type) {
        this.type = type;
    }

    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener listener) {
        AdManager.RewardAdManager.show(s, activity, listener);
    }

    @Override
    public void execute(Activity activity, RewardLoadListener listener) {
        int hours = AdDataStore.getInstance().getHoursSinceFirstOpen();
        int ih = AdFrequencyConfig.installHourReward;
        // An installHourReward of 0 or less falls back to 48. Example: with ih 0 and 30 hours
        // since first open, 30 <= 48 takes the first branch, while 49 hours takes the second. With
        // ih 72, hours up to and including 72 take the first.
        if (hours <= (ih <= 0 ? 48 : ih)) {
            AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadFile(String f, String r) {
                    // Failures are never passed to the listener in this branch; the type check
                    // only decides whether both tiers load.
                    if (type == 2 && ExtraConfigParser.isAdLoadingError(r)) return;
                    if (type == 1 && ExtraConfigParser.isLoadRejected(r)) return;
                    AdManager.RewardAdManager.loadRewardTier(activity, listener);
                    AdManager.RewardAdManager.loadInterstitialTier(activity, listener);
                }

                @Override
                public void onRewardLoadSuccess(AdStats element) {
                    if (element != null && element.ecpm > 0) {
                        // Example: an ecpm of 2 stores 2000 as the last ecpm; an ecpm of 0 or less
                        // stores nothing.
                        AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                    }
                    // After a success only the reward tier loads, and it starts before the caller
                    // is told.
                    AdManager.RewardAdManager.loadRewardTier(activity, listener);
                    if (listener != null) {
                        listener.onRewardLoadSuccess(element);
                    }
                }
            });
        } else {
            // Main failures are ignored in this branch, and the reward tier is requested without
            // waiting for the main result.
            AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadFile(String f, String r) {

                }

                @Override
                public void onRewardLoadSuccess(AdStats element) {
                    if (element != null && element.ecpm > 0) {
                        AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                    }
                    if (listener != null) {
                        listener.onRewardLoadSuccess(element);
                    }
                }
            });
            AdManager.RewardAdManager.loadRewardTier(activity, listener);
        }
    }
}
