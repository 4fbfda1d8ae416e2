/*
 * Shows a rewarded ad through AdManager, passing each callback on to the listener when it is
 * non-null. Loads by starting the main unit and the reward tier at once with the same listener.
 */
package ads.reward;

import android.app.Activity;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.report.AdStats;
import ad.mediation.AdManager;

public class PlainRewardAd extends ads.RewardTask {
    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener listener) {
        // The wrapper only forwards and null-checks, so a null listener is allowed and silences
        // every callback.
        AdManager.RewardAdManager.show(s, activity, new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats element) {
                if (listener != null) {
                    listener.onRewardAdShowSuccess(element);
                }
            }

            @Override
            public void onRewardAdShowError(AdStats ele, String s) {
                if (listener != null) {
                    listener.onRewardAdShowError(ele, s);
                }
            }

            @Override
            public void onRewardAdClicked(AdStats ele) {
                if (listener != null) {
                    listener.onRewardAdClicked(ele);
                }
            }

            @Override
            public void onRewardAdClosed(AdStats ele, Boolean bSuccess) {
                if (listener != null) {
                    listener.onRewardAdClosed(ele, bSuccess);
                }
            }
        });
    }

    @Override
    public void execute(Activity activity, RewardLoadListener listener) {
        // Both loads start back to back without waiting on each other, so the listener can receive
        // one result from each load.
        AdManager.RewardAdManager.loadMain(activity, listener);
        AdManager.RewardAdManager.loadRewardTier(activity, listener);
    }
}
