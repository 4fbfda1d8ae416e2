/*
 * Delays the first rewarded-ad load by a configured interval, then chains follow-up loads across
 * the fallback, tier and interstitial-tier placements. execute queues one DelegatingRunnable on a
 * main-looper handler (10 s by default). With no cached eCPM it takes the serial fallback-first
 * chain, and otherwise the parallel one. Once that task has run, loaded is true and later execute
 * calls load at once. loadAd shows an ad and, while the frequency manager's show count stays below
 * a configured cap, reloads the placement matching the closed ad. Successful fallback loads record
 * eCPM times 1000 in AdDataStore and CorridorEcpmHelper.
 */
package ads.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.DelegatingRunnable;
import ads.RewardTask;
import ads.mibefen.AdFrequencyManager;
import ads.floor.CorridorEcpmHelper;
import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import app.remoteconfig.AdFrequencyConfig;
import app.report.AdStats;
import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;
import app.reward.BackupRewardedUnit;

public class RewardAdDelayLoader extends RewardTask {

    private final byte adType;
    /**
     * Main-looper handler, so the delayed load runs on the UI thread; cancelPendingTask removes it
     * from this same queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is written inside the posted task and read in execute. Nothing here
     * resets it, so the delay only applies before the first scheduled load runs.
     */
    private volatile boolean loaded;
    /**
     * Non-null from scheduling in execute until cancelPendingTask clears it inside the task.
     * execute returns early while it is set, so at most one delayed load is queued.
     */
    private DelegatingRunnable pendingTask;

    public RewardAdDelayLoader(byte adType) {
        this.adType = adType;
    }

    /** 根据已展示广告的来源重新加载对应广告位 */
    private void loadForPlacement(final Activity activity, AdStats stats) {
        // Matches the closed ad's requestId against each unit's adUnitId. The main unit reloads
        // via loadFallbackAd, the backup via loadTierAd and the lead via loadInterstitialTierAd;
        // an unmatched id loads nothing.
        if (TextUtils.equals(stats.requestId, MainRewardedUnit.getShared().adUnitId)) {
            AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
                @Override public void onRewardLoadSuccess(AdStats adStats) {}
                @Override public void onRewardLoadFile(String adUnitId, String error) {}
            });
        } else if (TextUtils.equals(stats.requestId, BackupRewardedUnit.getShared().adUnitId)) {
            AdManager.RewardAdManager.loadTierAd(activity, new RewardLoadListener() {
                @Override public void onRewardLoadSuccess(AdStats adStats) {}
                @Override public void onRewardLoadFile(String adUnitId, String error) {}
            });
        } else if (TextUtils.equals(stats.requestId, LeadRewardedUnit.getShared().adUnitId)) {
            AdManager.RewardAdManager.loadInterstitialTierAd(activity, new RewardLoadListener() {
                @Override public void onRewardLoadSuccess(AdStats adStats) {}
                @Override public void onRewardLoadFile(String adUnitId, String error) {}
            });
        }
    }

    /** 同时加载兜底广告和分层广告，分层广告加载成功后再加载插屏分层广告 */
    private void loadAllPlacements(final Activity activity, final RewardLoadListener listener) {
        // Fallback and tier loads start together. Only the fallback success records eCPM, and only
        // the tier success starts the interstitial-tier load, which is the one that reports to the
        // caller's listener.
        AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
            @Override public void onRewardLoadSuccess(AdStats adStats) {
                applyAdDuration(adStats);
            }
            @Override public void onRewardLoadFile(String adUnitId, String error) {}
        });
        AdManager.RewardAdManager.loadTierAd(activity, new RewardLoadListener() {
            @Override public void onRewardLoadSuccess(AdStats adStats) {
                AdManager.RewardAdManager.loadInterstitialTierAd(activity, listener);
            }
            @Override public void onRewardLoadFile(String adUnitId, String error) {}
        });
    }

    private void loadWrapped(final Activity activity, final RewardLoadListener listener) {
        // RewardLoadForwarder makes the loads serial: fallback success starts tier, and tier
        // success starts interstitial tier with the caller's listener.
        AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadForwarder(this, listener, activity));
    }

    private void delayedLoadWrapped(long delayMillis, final Activity activity, final RewardLoadListener listener) {
        // Runs inside the posted task. Clearing pendingTask first lets a later execute load again,
        // and loaded is set only if loadWrapped did not throw.
        try {
            cancelPendingTask();
            loadWrapped(activity, listener);
            loaded = true;
        } catch (Exception ignored) {}
    }

    private void delayedLoadAll(long delayMillis, final Activity activity, final RewardLoadListener listener) {
        try {
            // Same as delayedLoadWrapped but starts the parallel chain; an exception leaves loaded
            // false while pendingTask is already cleared.
            cancelPendingTask();
            loadAllPlacements(activity, listener);
            loaded = true;
        } catch (Exception ignored) {}
    }

    private void loadByInterval(final Activity activity) {
        // A result of zero or less takes the serial chain with a silent listener; otherwise only
        // the fallback is reloaded and its eCPM recorded.
        double cachedEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        if (cachedEcpm <= 0) {
            loadWrapped(activity, new RewardLoadListener() {
                @Override public void onRewardLoadSuccess(AdStats adStats) {}
                @Override public void onRewardLoadFile(String adUnitId, String error) {}
            });
        } else {
            AdManager.RewardAdManager.loadFallbackAd(activity, new RewardLoadListener() {
                @Override public void onRewardLoadSuccess(AdStats adStats) {
                    applyAdDuration(adStats);
                }
                @Override public void onRewardLoadFile(String adUnitId, String error) {}
            });
        }
    }

    private void cancelPendingTask() {
        try {
            // Copies the field to a local so the null check and the removal use the same
            // reference.
            DelegatingRunnable task = pendingTask;
            if (task != null) {
                handler.removeCallbacks(task);
                pendingTask = null;
            }
        } catch (Exception ignored) {}
    }

    /** 记录广告 eCPM（乘以 1000） */
    private void applyAdDuration(AdStats adStats) {
        // Null stats or an eCPM of zero or less keep the last stored value. Example: ecpm 0.0025
        // is stored as 2.5.
        if (adStats != null && adStats.ecpm > 0) {
            AdDataStore.getInstance().setLastEcpm(adStats.ecpm * 1000);
            CorridorEcpmHelper.defaultLashEcpm = adStats.ecpm * 1000;
        }
    }

    @Override
    public void loadAd(final Activity activity, String adSlot, String adUnitId, final RewardAdListener listener) {
        double configNumber3 = AdFrequencyConfig.rewardNumber3;
        // A configured cap of zero or less falls back to 2.
        final double showCount = configNumber3 > 0 ? configNumber3 : 2;

        // A delayed first load is still queued. This loads now by cached eCPM without cancelling
        // it, so the queued task still runs later.
        if (pendingTask != null) {
            loadByInterval(activity);
        }

        AdManager.RewardAdManager.showAd(adSlot, activity, new RewardAdListener() {
            @Override public void onRewardAdShowSuccess(AdStats adStats) {
                if (listener != null) listener.onRewardAdShowSuccess(adStats);
            }
            @Override public void onRewardAdClosed(AdStats adStats, Boolean isRevenue) {
                if (listener != null) listener.onRewardAdClosed(adStats, isRevenue);

                // The count is read when the ad closes. Example: with cap 2, a count of 1 reloads
                // the matching placement and a count of 2 does not. Null stats skip the reload.
                int totalCount = AdFrequencyManager.getInstance().getShowCount();
                if (totalCount < showCount && adStats != null) {
                    loadForPlacement(activity, adStats);
                }
            }
            @Override public void onRewardAdClicked(AdStats adStats) {
                if (listener != null) listener.onRewardAdClicked(adStats);
            }
            @Override public void onRewardAdShowError(AdStats adStats, String error) {
                if (listener != null) listener.onRewardAdShowError(adStats, error);
            }
        });
    }

    @Override
    protected void execute(final Activity activity, final RewardLoadListener listener) {
        double configNumber1 = AdFrequencyConfig.rewardNumber1;
        // Both delays default to 10 seconds when configured as zero or less. The first applies
        // with no cached eCPM, the second when one exists.
        double firstTimeInterval = configNumber1 > 0 ? configNumber1 : 10;
        double configNumber2 = AdFrequencyConfig.rewardNumber2;
        double toTimeInterval = configNumber2 > 0 ? configNumber2 : 10;

        // A delayed load is already queued, so this call's listener is dropped and the first
        // caller's listener stays the one captured.
        if (pendingTask != null) return;

        double cachedEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        // After the first delayed load has run, loads start immediately, with the same choice
        // between the serial and the parallel chain.
        if (loaded) {
            if (cachedEcpm <= 0) {
                loadWrapped(activity, listener);
            } else {
                loadAllPlacements(activity, listener);
            }
        } else {
            if (cachedEcpm <= 0) {
                // Example: rewardNumber1 of 2.5 gives 2500 ms; the cast truncates any fractional
                // millisecond.
                long delayMillis = (long) (firstTimeInterval * 1000);
                if (pendingTask == null) {
                    pendingTask = new DelegatingRunnable(() -> delayedLoadWrapped(delayMillis, activity, listener));
                    handler.postDelayed(pendingTask, delayMillis);
                }
            } else {
                long delayMillis = (long) (toTimeInterval * 1000);
                if (pendingTask == null) {
                    pendingTask = new DelegatingRunnable(() -> delayedLoadAll(delayMillis, activity, listener));
                    handler.postDelayed(pendingTask, delayMillis);
                }
            }
        }
    }

    // 定义一个内部类,用于转发加载结果
    class RewardLoadForwarder implements RewardLoadListener {

        /**
         * Used only to call applyAdDuration after a fallback success.
         */
        final RewardAdDelayLoader outer;
        final RewardLoadListener listener;
        final Activity activity;

        RewardLoadForwarder(RewardAdDelayLoader outer, RewardLoadListener listener,  Activity activity) {
            this.outer = outer;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onRewardLoadSuccess(AdStats adStats) {

            // 转发加载成功事件
            if (listener != null) {
                // The caller hears of the fallback success before eCPM is recorded and the tier
                // load starts. The same listener is later handed to the interstitial-tier load.
                listener.onRewardLoadSuccess(adStats);
            }

            outer.applyAdDuration(adStats);

            AdManager.RewardAdManager.loadTierAd(activity, new RewardLoadChainListener(this));
        }

        /**
         * Failure is only forwarded; no tier or interstitial-tier load follows a fallback failure.
         */
        @Override
        public void onRewardLoadFile(String adUnitId, String s) {

            // 转发加载失败事件
            if (listener != null) {
                listener.onRewardLoadFile(adUnitId, s);
            }

        }

        class RewardLoadChainListener implements RewardLoadListener {

            final RewardLoadForwarder rewardLoadForwarder;

            RewardLoadChainListener(RewardLoadForwarder rewardLoadForwarder) {
                this.rewardLoadForwarder = rewardLoadForwarder;
            }

            /**
             * A tier failure ends the chain without telling the caller.
             */
            @Override
            public void onRewardLoadFile(String adUnitId, String error) {
            }

            /**
             * Tier success passes the original activity and caller listener on to the
             * interstitial-tier load.
             */
            @Override
            public void onRewardLoadSuccess(AdStats adStats) {

                // 链式加载插屏分层广告
                AdManager.RewardAdManager.loadInterstitialTierAd(rewardLoadForwarder.activity, rewardLoadForwarder.listener);

            }

        }
    }

}
