/*
 * Loads and shows rewarded ads without delays, frequency checks or busy-placement checks. execute
 * loads the fallback placement and, on success or on most failures, follows with interstitial-tier
 * and tier loads that are handed the same listener. loadAd shows an ad, passes every event to the
 * caller, and marks the lead unit dirty whenever an ad is shown. A successful fallback with
 * positive eCPM stores eCPM times 1000 in AdDataStore.
 */
package ads.reward;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.report.AdStats;
import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

import ads.RewardTask;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

public class RewardAdSimpleLoader extends RewardTask {

    /**
     * A value of 1 or 2 picks which ExtraConfigParser check stops the follow-up loads after a
     * fallback failure.
     */
    private final byte adType;

    public RewardAdSimpleLoader(byte adType) {
        this.adType = adType;
    }

    @Override
    public void loadAd(final Activity activity, String adSlot, String adUnitId, final RewardAdListener listener) {
        AdManager.RewardAdManager.showAd(adSlot, activity, new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats adStats) {
                // The lead unit is marked dirty on every successful show, whichever unit served
                // the ad, before the caller is notified.
                LeadRewardedUnit.getShared().markDirty();
                if (listener != null) {
                    listener.onRewardAdShowSuccess(adStats);
                }
            }

            @Override
            public void onRewardAdClosed(AdStats adStats, Boolean isRevenue) {
                if (listener != null) {
                    listener.onRewardAdClosed(adStats, isRevenue);
                }
            }

            @Override
            public void onRewardAdClicked(AdStats adStats) {
                if (listener != null) {
                    listener.onRewardAdClicked(adStats);
                }
            }

            @Override
            public void onRewardAdShowError(AdStats adStats, String message) {
                if (listener != null) {
                    listener.onRewardAdShowError(adStats, message);
                }
            }
        });
    }

    @Override
    protected void execute(final Activity activity, final RewardLoadListener listener) {

        // Exceptions thrown while starting the load are swallowed; callbacks that arrive later run
        // outside this try.
        try {

            // 激励广告
            AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadSuccess(AdStats adStats) {

                    // The caller hears of the fallback success first, and the same listener is
                    // then handed to the interstitial-tier and tier loads.
                    if (listener != null) {
                        listener.onRewardLoadSuccess(adStats);
                    }

                    // Null stats or an eCPM of zero or less leave the stored value untouched.
                    // Example: 0.002 is stored as 2.0.
                    if (adStats != null) {
                        if (adStats.ecpm > 0) {
                            // eCPM
                            AdDataStore.getInstance().setLastEcpm(adStats.ecpm * 1000);
                        }
                    }

                    // 插屏广告
                    AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);

                    // 加载分层广告
                    AdManager.RewardAdManager.loadTierAd(activity, listener);

                }

                @Override
                public void onRewardLoadFile(String adUnitId, String error) {

                    if (listener != null) {
                        listener.onRewardLoadFile(adUnitId, error);
                    }

                    // With adType 2, a message that isAdLoadingError accepts stops here after the
                    // caller is told. With adType 1 the isLoadRejected check applies. Any other
                    // adType always continues to both follow-up loads.
                    if (adType == 2) {
                        if (ExtraConfigParser.isAdLoadingError(error)) {
                            return;
                        }
                    } else if(adType == 1) {
                        if (ExtraConfigParser.isLoadRejected(error)) {
                            return;
                        }
                    }

                    // 插屏广告
                    AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);

                    // 加载分层广告
                    AdManager.RewardAdManager.loadTierAd(activity, listener);
                }
            });

        } catch (Exception ignored) {

        }
    }

}
