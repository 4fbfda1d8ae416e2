/*
 * Shows through AdManager with the caller's listener, and loads by starting the main unit and the
 * reward tier together, both reporting to that one listener.
 */
package ads.reward;

import android.app.Activity;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import ad.mediation.AdManager;

public class SimpleRewardAd extends ads.RewardTask {
    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener listener) {
        AdManager.RewardAdManager.show(s, activity, listener);
    }

    @Override
    public void execute(Activity activity, RewardLoadListener listener) {
        AdManager.RewardAdManager.loadMain(activity,listener);
        AdManager.RewardAdManager.loadRewardTier(activity,listener);
    }
}
