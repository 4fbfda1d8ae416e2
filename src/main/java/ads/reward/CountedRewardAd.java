/*
 * Loads and shows rewarded ads, with the amount of loading driven by a count from
 * AdFrequencyManager and by RewardShowCounter's show count. execute returns early when any of the
 * three shared rewarded units is already ready. Otherwise a count of zero or less runs a main load
 * with follow-up tier loads, and a positive count runs one tier load chosen by the lead unit's
 * state. Each successful show records a show. Closing an ad whose requestId matches one of the
 * three units starts a new load through the same count logic, using a listener that ignores
 * results.
 */
package ads.reward;

import android.app.Activity;
import android.text.TextUtils;

import app.adstore.AdDataStore;
import app.adstore.RewardShowCounter;
import app.reward.LeadRewardedUnit;
import app.reward.RewardAdListener;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;
import app.reward.BackupRewardedUnit;
import app.report.AdStats;
import ads.RewardTask;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import ads.mibefen.AdFrequencyManager;
import ad.mediation.AdManager;

public class CountedRewardAd extends RewardTask {
    /**
     * 2 selects isAdLoadingError and 1 selects isLoadRejected as the check that stops follow-up
     * tier loads after a main failure; other values never stop them.
     */
    private final byte type;
    /**
     * Shared listener for the reloads started after an ad closes. Both callbacks are empty, so
     * those load results reach no caller.
     */
    private RewardLoadListener fallbackListener = new RewardLoadListener() {
        @Override
        public void onRewardLoadFile(String s, String s1) {

        }

        @Override
        public void onRewardLoadSuccess(AdStats adStats) {

        }
    };

    public CountedRewardAd(byte type) {
        this.type = type;
    }

    /**
     * True if any one of the three units reports ready; execute uses it to skip loading entirely.
     */
    private boolean hasReadyAd() {
        return LeadRewardedUnit.getShared().isReady() ||
            MainRewardedUnit.getShared().isReady() ||
            BackupRewardedUnit.getShared().isReady();
    }

    /**
     * Example: a count of 0 or -1 goes to loadWithCallbacks, and a count of 3 goes to
     * loadFallback.
     */
    private void loadForCount(int delayCount,  Activity activity,  RewardLoadListener listener) {
        if (delayCount <= 0) {
            loadWithCallbacks(activity, listener);
        } else {
            loadFallback(activity, listener);
        }
    }

    private void loadWithCallbacks(Activity activity, RewardLoadListener adListener) {
        // After at least one recorded show, both tiers follow the main load on success and on
        // unmatched failures. Before any show, only the interstitial tier follows, and only on
        // success.
        if (RewardShowCounter.getShowCount() >= 1) {
            AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadFile(String f, String r) {
                    // The caller hears of the failure first, then the type check decides whether
                    // the tiers load.
                    if (adListener != null) {
                        adListener.onRewardLoadFile(f,r);
                    }
                    // Skip fallback load if error status
                    if (type == 2 && ExtraConfigParser.isAdLoadingError(r)) return;
                    if (type == 1 && ExtraConfigParser.isLoadRejected(r)) return;
                    AdManager.RewardAdManager.loadInterstitialTier(activity, adListener);
                    AdManager.RewardAdManager.loadRewardTier(activity, adListener);
                }

                @Override
                public void onRewardLoadSuccess(AdStats element) {
                    if (adListener != null) {
                        adListener.onRewardLoadSuccess(element);
                    }
                    if (element != null && element.ecpm > 0) {
                        // Example: an ecpm of 2 stores 2000 both as AdDataStore's last ecpm and in
                        // CorridorEcpmHelper.defaultLashEcpm. An ecpm of 0 or less updates
                        // neither.
                        AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                        CorridorEcpmHelper.defaultLashEcpm = (element.ecpm * 1000);
                    }
                    AdManager.RewardAdManager.loadInterstitialTier(activity, adListener);
                    AdManager.RewardAdManager.loadRewardTier(activity, adListener);

                }
            });
        } else {
            // With no recorded show, a main failure ends the chain after telling the caller, and
            // the reward tier is never requested.
            AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
                @Override
                public void onRewardLoadFile(String f, String r) {
                    if (adListener != null) {
                        adListener.onRewardLoadFile(f,r);
                    }
                }

                @Override
                public void onRewardLoadSuccess(AdStats element) {
                    if (adListener != null) {
                        adListener.onRewardLoadSuccess(element);
                    }
                    if (element != null && element.ecpm > 0) {
                        AdDataStore.getInstance().setLastEcpm((element.ecpm * 1000));
                        CorridorEcpmHelper.defaultLashEcpm = (element.ecpm * 1000);
                    }
                    AdManager.RewardAdManager.loadInterstitialTier(activity, adListener);

                }
            });
        }
    }

    /**
     * Used when the count is positive. A ready lead unit with a bid price of 0 or less gets a
     * reward-tier load, and a ready lead unit with a positive bid price loads nothing. A lead unit
     * that is not ready gets an interstitial-tier load.
     */
    private void loadFallback(Activity activity, RewardLoadListener listener) {
        boolean isReady = LeadRewardedUnit.getShared().isReady();
        if (isReady) {
            if (LeadRewardedUnit.getShared().getBidPrice() <= 0) {
                AdManager.RewardAdManager.loadRewardTier(activity, listener);
            }
        } else {
            AdManager.RewardAdManager.loadInterstitialTier(activity, listener);
        }
    }

    @Override
    public void loadAd(Activity activity, String adUnit, String scene, RewardAdListener adListener) {
        // The caller's listener receives each callback before any bookkeeping here, and is skipped
        // when null.
        AdManager.RewardAdManager.show(adUnit, activity, new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats element) {
                if (adListener != null) {
                    adListener.onRewardAdShowSuccess(element);
                }
                // The show is recorded only after the caller's success callback; loadWithCallbacks
                // branches on RewardShowCounter.getShowCount().
                RewardShowCounter.recordShow();
            }

            @Override
            public void onRewardAdShowError(AdStats element, String message) {
                if (adListener != null) {
                    adListener.onRewardAdShowError(element, message);
                }
            }

            @Override
            public void onRewardAdClicked(AdStats element) {
                if (adListener != null) {
                    adListener.onRewardAdClicked(element);
                }
            }

            @Override
            public void onRewardAdClosed(AdStats element, Boolean bSuccess) {
                if (adListener != null) {
                    adListener.onRewardAdClosed(element, bSuccess);
                }
                // The closed ad's requestId is checked against each unit's adUnitId in turn: lead,
                // then main, then backup. An id matching none starts no reload.
                if (TextUtils.equals(element.requestId, LeadRewardedUnit.getShared().adUnitId)) {
                    int delayCount = getDelayCount();
                    // For the lead unit with a count of 0 or less, an interstitial-tier load
                    // starts here, and dispatchLoad then runs the main load path as well.
                    if (delayCount <= 0) {
                        AdManager.RewardAdManager.loadInterstitialTier(activity, getFallbackListener(CountedRewardAd.this));
                    }
                    dispatchLoad(CountedRewardAd.this, delayCount, activity, getFallbackListener(CountedRewardAd.this));
                } else if (TextUtils.equals(element.requestId, MainRewardedUnit.getShared().adUnitId)) {
                    int delayCount = getDelayCount();
                    // For the main unit, only the count-driven load runs.
                    dispatchLoad(CountedRewardAd.this, delayCount, activity, getFallbackListener(CountedRewardAd.this));
                } else if (TextUtils.equals(element.requestId, BackupRewardedUnit.getShared().adUnitId)) {
                    int delayCount = getDelayCount();
                    // For the backup unit with a count of 0 or less, a reward-tier load starts
                    // before dispatchLoad's main load path.
                    if (delayCount <= 0) {
                        AdManager.RewardAdManager.loadRewardTier(activity, getFallbackListener(CountedRewardAd.this));
                    }
                    dispatchLoad(CountedRewardAd.this, delayCount, activity, getFallbackListener(CountedRewardAd.this));
                }
            }
        });
    }

    @Override
    protected void execute(Activity activity, RewardLoadListener listener) {
        // Any exception from the readiness check or from starting the loads is caught and dropped,
        // so execute does not throw to its caller.
        try {
            if (hasReadyAd()) {
                return;
            }
            int delayCount = getDelayCount();
            loadForCount(delayCount, activity, listener);
        } catch (Exception e) {

        }
    }

    /**
     * Falls back to 0 when AdFrequencyManager throws, which sends loading down the
     * loadWithCallbacks path.
     */
    protected int getDelayCount() {
        try {
            return AdFrequencyManager.getInstance().getCount();
        } catch (Exception e) {

        }
        return 0;
    }

    static byte getType(CountedRewardAd ad) {
        return ad.type;
    }

    static RewardLoadListener getFallbackListener(CountedRewardAd ad) {
        return ad.fallbackListener;
    }

    /**
     * Forwards to the private loadForCount; the close handler in loadAd calls it with
     * CountedRewardAd.this and the shared fallback listener.
     */
    static void dispatchLoad(CountedRewardAd ad, int delayCount, Activity activity, RewardLoadListener listener) {
        ad.loadForCount(delayCount, activity, listener);
    }
}
