/*
 * Loads and shows rewarded ads, with two load paths. execute loads the main unit, passes its
 * results to the listener, and stores a positive ecpm, times 1000, in both AdDataStore and
 * CorridorEcpmHelper. An activity listener registered in the constructor schedules a delayed
 * interstitial-tier load. On a failure the type's check does not match, that load moves on to the
 * reward tier. Neither scheduled load reports to any caller.
 */
package ads.reward;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.ads.manager.ActivityListener;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.report.AdStats;
import app.remoteconfig.GameStartDelayConfig;
import ads.RewardTask;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TimedRewardAd extends RewardTask {
    /**
     * The pending scheduled load; each activity event cancels it if it is still pending and then
     * replaces it.
     */
    private Future task;
    private final byte type;

    /**
     * The delay comes from GameStartDelayConfig, with a negative value replaced by 10 seconds.
     * cancel(false) lets a load that is already running finish. Any exception while scheduling is
     * swallowed.
     */
    public TimedRewardAd(byte type) { this.type = type; ActivityListener l = new ActivityListener() { @Override public void onActivity(Activity activity) { try { if (task != null && !task.isDone()) { task.cancel(false); task = null; } int sec = GameStartDelayConfig.getDelaySec(); if (sec < 0) { sec = 10; } task = AdTaskScheduler.getInstance().schedule(() -> this.startLoad(activity), sec, TimeUnit.SECONDS); } catch (Exception ignored) { } } private void startLoad(Activity activity) { loadIfAllowed(activity); } };
        app.ads.manager.AdManager.getInstance().addListener(l); }

    /**
     * A success ends the chain. Only a failure the type's check does not match (2 with
     * isAdLoadingError, 1 with isLoadRejected) goes on to loadNow.
     */
    private void loadIfAllowed(Activity activity) { AdManager.RewardAdManager.loadInterstitialTier(activity, new RewardLoadListener() { @Override public void onRewardLoadFile(String f, String r) { if (type == 2 && ExtraConfigParser.isAdLoadingError(r)) return; if (type == 1 && ExtraConfigParser.isLoadRejected(r)) return; loadNow(activity); } @Override public void onRewardLoadSuccess(AdStats element) { } }); }

    /**
     * Both callbacks are empty, so the reward-tier result is discarded.
     */
    private void loadNow(Activity activity) { AdManager.RewardAdManager.loadRewardTier(activity, new RewardLoadListener() { @Override public void onRewardLoadFile(String f, String r) { } @Override public void onRewardLoadSuccess(AdStats element) { } }); }

    @Override
    public void loadAd(Activity activity, String s, String s1, RewardAdListener adListener) {
        // Forwards each show callback to a non-null caller listener; nothing else happens on show
        // or close.
        AdManager.RewardAdManager.show(s, activity, new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats ele) {
                if (adListener != null) {
                    adListener.onRewardAdShowSuccess(ele);
                }
            }

            @Override
            public void onRewardAdShowError(AdStats ele, String s) {
                if (adListener != null) {
                    adListener.onRewardAdShowError(ele, s);
                }
            }

            @Override
            public void onRewardAdClicked(AdStats ele) {
                if (adListener != null) {
                    adListener.onRewardAdClicked(ele);
                }
            }

            @Override
            public void onRewardAdClosed(AdStats ele, Boolean bSuccess) {
                if (adListener != null) {
                    adListener.onRewardAdClosed(ele, bSuccess);
                }

            }
        });
    }

    @Override
    protected void execute(Activity activity, RewardLoadListener listener) {
        // Exceptions thrown while starting the main load are caught and ignored.
        try {
            AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadFile(String f, String r) {
                    if (listener != null) {
                        listener.onRewardLoadFile(f,r);
                    }
                }

                @Override
                public void onRewardLoadSuccess(AdStats element) {
                    if (listener != null) {
                        listener.onRewardLoadSuccess(element);
                    }
                    // Example: an ecpm of 2 stores 2000 in both places. The caller is told of the
                    // success before the values are stored.
                    if (element != null && element.ecpm > 0) {
                        AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                        CorridorEcpmHelper.defaultLashEcpm = (element.ecpm * 1000);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
