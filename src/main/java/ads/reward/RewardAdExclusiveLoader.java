/*
 * Loads rewarded ads and, after each close, refills according to which unit served the ad and the
 * frequency manager's show count. execute has two modes chosen by AdDataStore.isLoading(). In the
 * first it clears the showing flag and always runs the fallback chain, which ends in tier and
 * interstitial-tier loads. In the second it returns if any of the three units is loading, runs the
 * same chain when the show count is zero or less, and otherwise tops up only the tier or
 * interstitial-tier unit. loadAd sets the showing flag before re-entering execute, and successful
 * fallback loads store eCPM times 1000 in AdDataStore and CorridorEcpmHelper.
 */
package ads.reward;

import android.app.Activity;
import android.text.TextUtils;

import app.adstore.AdDataStore;
import app.report.AdStats;
import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;
import app.reward.BackupRewardedUnit;

import ads.RewardTask;
import ads.mibefen.AdFrequencyManager;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

public class RewardAdExclusiveLoader extends RewardTask {

    /**
     * Values 1 and 2 select which ExtraConfigParser check stops the chain after a fallback
     * failure; other values never stop it.
     */
    private final byte adType;

    public RewardAdExclusiveLoader(byte adType) {
        this.adType = adType;
    }

    /** 检查是否有任何广告位正在加载中 */
    private boolean isAnyPlacementActive() {
        // True if the lead, main or backup unit reports isLoading; execute's second mode returns
        // early on it.
        return LeadRewardedUnit.getShared().isLoading || MainRewardedUnit.getShared().isLoading || BackupRewardedUnit.getShared().isLoading;
    }

    /** 以空回调加载插屏分层广告 */
    private void preloadAd(final Activity activity) {
        // An interstitial-tier load whose results are ignored.
        final RewardLoadListener emptyListener = new RewardLoadListener() {
            @Override public void onRewardLoadSuccess(AdStats adStats) {}
            @Override public void onRewardLoadFile(String advertising, String message) {}
        };
        AdManager.RewardAdManager.loadInterstitialTierAd(activity, emptyListener);
    }

    @Override
    public void loadAd(final Activity activity, String adSlot, String adUnitId, final RewardAdListener listener) {
        AdManager.RewardAdManager.showAd(adSlot, activity, new RewardAdListener() {
            @Override public void onRewardAdShowSuccess(AdStats adStats) {
                if (listener != null) listener.onRewardAdShowSuccess(adStats);
            }
            @Override public void onRewardAdClicked(AdStats adStats) {
                if (listener != null) listener.onRewardAdClicked(adStats);
            }
            @Override public void onRewardAdClosed(AdStats adStats, Boolean isRevenue) {
                if (listener != null) listener.onRewardAdClosed(adStats, isRevenue);

                // Each branch keys on the closed ad's requestId. With no shows counted, the
                // serving unit is reloaded (lead via interstitial tier, main via fallback, backup
                // via tier), the showing flag is set and execute runs with a silent listener.
                if (TextUtils.equals(adStats.requestId, LeadRewardedUnit.getShared().adUnitId)) {
                    if (AdFrequencyManager.getInstance().getShowCount() <= 0) {
                        preloadAd(activity);
                        // Set before execute. In execute's isLoading mode it is cleared again
                        // straight away.
                        AdDataStore.getInstance().setShowing(true);
                        execute(activity, new RewardLoadListener() {
                            @Override public void onRewardLoadSuccess(AdStats adStats) {}
                            @Override public void onRewardLoadFile(String advertising, String message) {}
                        });
                    } else {
                        // With shows counted, a ready lead unit with a bid price of zero or less
                        // triggers a tier load, and a lead unit that isn't ready triggers an
                        // interstitial-tier load; all three branches repeat this check.
                        if (LeadRewardedUnit.getShared().isReady()) {
                            double bidPrice = LeadRewardedUnit.getShared().getBidPrice();
                            if (bidPrice <= 0) loadSecondary(activity);
                        } else {
                            preloadAd(activity);
                        }
                    }
                } else if (TextUtils.equals(adStats.requestId, MainRewardedUnit.getShared().adUnitId)) {
                    if (AdFrequencyManager.getInstance().getShowCount() <= 0) {
                        loadPrimary(activity);
                        AdDataStore.getInstance().setShowing(true);
                        execute(activity, new RewardLoadListener() {
                            @Override public void onRewardLoadSuccess(AdStats adStats) {}
                            @Override public void onRewardLoadFile(String advertising, String message) {}
                        });
                    } else {
                        if (LeadRewardedUnit.getShared().isReady()) {
                            double bidPrice = LeadRewardedUnit.getShared().getBidPrice();
                            if (bidPrice <= 0) loadSecondary(activity);
                        } else {
                            preloadAd(activity);
                        }
                    }
                } else if (TextUtils.equals(adStats.requestId, BackupRewardedUnit.getShared().adUnitId)) {
                    if (AdFrequencyManager.getInstance().getShowCount() <= 0) {
                        loadSecondary(activity);
                        AdDataStore.getInstance().setShowing(true);
                        execute(activity, new RewardLoadListener() {
                            @Override public void onRewardLoadSuccess(AdStats adStats) {}
                            @Override public void onRewardLoadFile(String advertising, String message) {}
                        });
                    } else {
                        if (LeadRewardedUnit.getShared().isReady()) {
                            double bidPrice = LeadRewardedUnit.getShared().getBidPrice();
                            if (bidPrice <= 0) loadSecondary(activity);
                        } else {
                            preloadAd(activity);
                        }
                    }
                }
            }
            @Override public void onRewardAdShowError(AdStats adStats, String error) {
                if (listener != null) listener.onRewardAdShowError(adStats, error);
            }
        });
    }

    @Override
    protected void execute(final Activity activity, final RewardLoadListener listener) {
        try {
            // isLoading true skips the busy-placement check and always starts the fallback chain.
            if (AdDataStore.getInstance().isLoading()) {
                AdDataStore.getInstance().setShowing(false);
                AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
                    @Override public void onRewardLoadSuccess(AdStats adStats) {
                        if (listener != null) listener.onRewardLoadSuccess(adStats);
                        // Example: ecpm 0.004 stores 4.0 in both places; null stats or a
                        // non-positive eCPM store nothing.
                        if (adStats != null && adStats.ecpm > 0) {
                            AdDataStore.getInstance().setLastEcpm(adStats.ecpm * 1000);
                            CorridorEcpmHelper.defaultLashEcpm = adStats.ecpm * 1000;
                        }
                        // Tier and interstitial-tier loads start together, both reporting to the
                        // caller's listener.
                        AdManager.RewardAdManager.loadTierAd(activity, listener);
                        AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);
                    }
                    @Override public void onRewardLoadFile(String advertising, String message) {
                        if (listener != null) listener.onRewardLoadFile(advertising, message);
                        // The caller is told of the failure first. For adType 2, a message that
                        // isAdLoadingError accepts ends the chain here; for adType 1 the
                        // isLoadRejected check applies; otherwise tier and interstitial tier still
                        // load.
                        if (adType == 2 && ExtraConfigParser.isAdLoadingError(message)) return;
                        if (adType == 1 && ExtraConfigParser.isLoadRejected(message)) return;
                        AdManager.RewardAdManager.loadTierAd(activity, listener);
                        AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);
                    }
                });
            } else {
                // 检查是否有任何广告位正在加载中
                boolean isAnyPlacementActive = isAnyPlacementActive();

                if (isAnyPlacementActive) {
                    // 有广告位正在加载时不处理
                    return;
                }

                // 根据展示次数决定加载方式
                if (AdFrequencyManager.getInstance().getShowCount() <= 0) {
                    // Same chain as the isLoading mode, but the showing flag is left unchanged.
                    AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
                        @Override public void onRewardLoadSuccess(AdStats adStats) {
                            if (listener != null) listener.onRewardLoadSuccess(adStats);
                            if (adStats != null && adStats.ecpm > 0) {
                                AdDataStore.getInstance().setLastEcpm(adStats.ecpm * 1000);
                                CorridorEcpmHelper.defaultLashEcpm = adStats.ecpm * 1000;
                            }
                            AdManager.RewardAdManager.loadTierAd(activity, listener);
                            AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);
                        }
                        @Override public void onRewardLoadFile(String advertising, String message) {
                            if (listener != null) listener.onRewardLoadFile(advertising, message);
                            if (adType == 2 && ExtraConfigParser.isAdLoadingError(message)) return;
                            if (adType == 1 && ExtraConfigParser.isLoadRejected(message)) return;
                            AdManager.RewardAdManager.loadTierAd(activity, listener);
                            AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);
                        }
                    });
                } else {
                    // With shows already counted there is no fallback load, only the same
                    // lead-unit check used after a close.
                    if (LeadRewardedUnit.getShared().isReady()) {
                        double bidPrice = LeadRewardedUnit.getShared().getBidPrice();
                        if (bidPrice <= 0) loadSecondary(activity);
                    } else {
                        preloadAd(activity);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Fallback-only reload used after a main-unit close; it records eCPM but reports to no caller.
     */
    protected void loadPrimary(final Activity activity) {
        RewardLoadListener limitListener = new RewardLoadListener() {
            @Override public void onRewardLoadSuccess(AdStats adStats) {
                if (adStats != null && adStats.ecpm > 0) {
                    AdDataStore.getInstance().setLastEcpm(adStats.ecpm * 1000);
                    CorridorEcpmHelper.defaultLashEcpm = adStats.ecpm * 1000;
                }
            }
            @Override public void onRewardLoadFile(String advertising, String message) {}
        };
        AdManager.RewardAdManager.loadFallbackAd(activity, limitListener);
    }

    /**
     * Tier-only reload with a silent listener.
     */
    protected void loadSecondary(final Activity activity) {
        RewardLoadListener limitListener = new RewardLoadListener() {
            @Override public void onRewardLoadSuccess(AdStats adStats) {}
            @Override public void onRewardLoadFile(String advertising, String message) {}
        };
        AdManager.RewardAdManager.loadTierAd(activity, limitListener);
    }
}
