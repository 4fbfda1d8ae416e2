/*
 * Loads rewarded ads on two paths. execute requests the main unit and reports to the given
 * listener. An activity callback registered in the constructor schedules a delayed
 * interstitial-tier load that can fall back to the reward tier. The listener given to execute is
 * kept in listener3 and reused by the scheduled path, so that path reports to the listener from
 * the latest execute call, or to none before any call. Each activity event cancels a scheduled
 * load that is still pending before scheduling a new one.
 */
package ads.reward;

import android.app.Activity;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.adstore.ProviderRegistry;
import app.ads.manager.ActivityListener;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import app.report.AdStats;
import app.remoteconfig.GameStartDelayConfig;
import ads.RewardTask;
import ads.floor.ExtraConfigParser;
import ad.mediation.AdManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GameStartRewardAd extends RewardTask {
    /**
     * The pending scheduled load from the activity callback; it is replaced on each activity
     * event.
     */
    private Future task;
    /**
     * Set by execute and read later by the scheduled loads. While it is null, scheduled results
     * are dropped.
     */
    private RewardLoadListener listener3;
    private final byte type;

    public GameStartRewardAd(byte type) {
        this.type = type;
        // On each activity event, a pending task is cancelled without interrupting it. A new load
        // is then scheduled after GameStartDelayConfig's delay, with a negative delay replaced by
        // 20 seconds. Exceptions from scheduling are caught inside the callback.
        ActivityListener l = new ActivityListener() { @Override public void onActivity(Activity activity) { try { if (task != null && !task.isDone()) { task.cancel(false); task = null; } int delay_sec = GameStartDelayConfig.getDelaySec(); if (delay_sec < 0) { delay_sec = 20; } if (ProviderRegistry.enabled) { new StringBuilder().append("onGameStart   delay_sec:").append(delay_sec); } task = AdTaskScheduler.getInstance().schedule(() -> this.startLoad(activity), delay_sec, TimeUnit.SECONDS); } catch (Exception e) { if (ProviderRegistry.enabled) { new StringBuilder().append("onGameStart()   error,e:").append(e.getMessage()); } } } private void startLoad(Activity activity) { loadOnStart(activity); } };
        // Because registration happens in the constructor, each instance adds its own activity
        // listener to the app AdManager.
        app.ads.manager.AdManager.getInstance().addListener(l); }

    /**
     * The interstitial tier is tried first and listener3 hears its result. On a failure, the type
     * check (2 with isAdLoadingError, 1 with isLoadRejected) decides whether the reward tier is
     * tried next. A success ends the chain.
     */
    private void loadOnStart(Activity activity) { AdManager.RewardAdManager.loadInterstitialTier(activity, new RewardLoadListener() { @Override public void onRewardLoadFile(String f, String r) { if (listener3 != null) { listener3.onRewardLoadFile(f,r); } if (type == 2 && ExtraConfigParser.isAdLoadingError(r)) return; if (type == 1 && ExtraConfigParser.isLoadRejected(r)) return; loadFallbackAd(activity, listener3); } @Override public void onRewardLoadSuccess(AdStats element) { if (listener3 != null) { listener3.onRewardLoadSuccess(element); } } }); }

    /**
     * Forwards both reward-tier callbacks to the given listener, skipping it when null.
     */
    private void loadFallbackAd(Activity activity, RewardLoadListener listener) { AdManager.RewardAdManager.loadRewardTier(activity, new RewardLoadListener() { @Override public void onRewardLoadFile(String f, String r) { if (listener != null) { listener.onRewardLoadFile(f,r); } } @Override public void onRewardLoadSuccess(AdStats element) { if (listener != null) { listener.onRewardLoadSuccess(element); } } }); }

    @Override
    public void loadAd(Activity activity, String adUnit, String scene, RewardAdListener adListener) {
        // Shows with the caller's listener passed straight through, without a wrapper.
        AdManager.RewardAdManager.show(adUnit, activity, adListener);
    }

    @Override
    protected void execute(Activity activity, RewardLoadListener listener) {
        // Stored before loadMain so the scheduled path can use this listener even while the main
        // load is running.
        this.listener3 = listener;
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
                // Example: an ecpm of 2 stores 2000 as the last ecpm. No tier loads follow a main
                // load in this class.
                if (element != null && element.ecpm > 0) {
                    AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                }
            }
        });
    }

    static Future getTask(GameStartRewardAd ad) {
        return ad.task;
    }

    static byte getType(GameStartRewardAd ad) {
        return ad.type;
    }

    static RewardLoadListener getListener(GameStartRewardAd ad) {
        return ad.listener3;
    }

    /**
     * Replaces the task reference without cancelling the one it held.
     */
    static void setTask(GameStartRewardAd ad, Future future) {
        ad.task = future;
    }

    static void runLoadStart(GameStartRewardAd ad, Activity activity) {
        ad.loadOnStart(activity);
    }

    static void loadWithListener(GameStartRewardAd ad, Activity activity, RewardLoadListener listener) {
        ad.loadFallbackAd(activity, listener);
    }
}
