/*
 * Contract for an ad handler that receives revenue reports for an activity and is asked to show or
 * preload interstitial and rewarded ads, each with a result listener.
 */
package app.ads.mediation;

import android.app.Activity;

import adapter.AdError2;
import adapter.AdResult2;

import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

public interface AdEventListener {
    void onAdRevenue(Activity activity, AdStats adStats);

    void showInterstitial(String placement, AdError2 listener);

    void preloadRewarded(RewardLoadListener listener);

    void preloadInterstitial(AdResult2 listener);

    void showRewarded(String placement, String custom, RewardAdListener listener);
}
