/*
 * Handler that creates no ads: each create method returns null and every event method is empty. As
 * a result, each unit the inherited applyConfig resolves is null unless the adunit fallback
 * supplies it, while ab_each values are still stored and reported.
 */
package app.ads.mediation;

import android.app.Activity;

import adapter.AdError2;
import adapter.AdResult2;

import org.json.JSONObject;

import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

/**
 * Ad handler whose methods do nothing.
 */
public class NoOpAdHandler extends BaseAdHandler {

    @Override
    public String createInterstitialAd(String prefix, Activity activity, JSONObject config) {
        return null;
    }

    @Override
    public String createRewardedAd(String prefix, Activity activity, JSONObject config) {
        return null;
    }

    @Override
    public void onAdRevenue(Activity activity, AdStats adStats) {}

    @Override
    public void showInterstitial(String placement, AdError2 listener) {}

    @Override
    public void preloadRewarded(RewardLoadListener listener) {}

    @Override
    public void preloadInterstitial(AdResult2 listener) {}

    @Override
    public void showRewarded(String placement, String custom, RewardAdListener listener) {}

    @Override
    public String createBannerAd(String prefix, Activity activity, JSONObject config) {
        return null;
    }
}
