/*
 * Runs preload, execute and loadInterstitial in an order chosen by a stored last eCPM. After a
 * shown ad closes, it starts a reload matched to the unit that was shown. The closed ad's
 * requestId is compared with the config keys of the lead, main and backup units. A reload runs
 * only while AdFrequencyManager's current eCPM is below a configured limit. Preload successes with
 * a positive ecpm write ecpm times 1000 to both the AdDataStore eCPM limit and
 * CorridorEcpmHelper.defaultShowEcpm.
 */
package ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import ads.InterstitialTask;
import ads.mibefen.AdFrequencyManager;
import ads.floor.CorridorEcpmHelper;
import adapter.AdError2;
import adapter.AdResult2;
import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import adapter.LeadInterstitialUnit;
import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import app.remoteconfig.AdFrequencyConfig;
import app.report.AdStats;

public class WaterfallInterstitial extends InterstitialTask {
    private final byte adType;

    public WaterfallInterstitial(byte adType) {
        this.adType = adType;
    }

    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
        // Read once per loadAd call, so a later close compares against the value captured when the
        // ad was requested. A config of zero or less gives 2.0. For example, with
        // interstitialNumber3 at 0 and a current eCPM of 1.5, a close starts a reload because 1.5
        // < 2.
        double ecpmLimit = AdFrequencyConfig.interstitialNumber3 > 0 ? AdFrequencyConfig.interstitialNumber3 : 2d;
        AdManager.InterstitialAdSlot.loadAd(slotId, activity, new AdError2() {
            @Override
            public void onInterstitialAdShowSuccess(AdStats adStats) {
                if (adError != null) {
                    adError.onInterstitialAdShowSuccess(adStats);
                }
            }

            @Override
            public void onInterstitialAdShowError(AdStats adStats, String s) {
                if (adError != null) {
                    adError.onInterstitialAdShowError(adStats, s);
                }
            }

            @Override
            public void onInterstitialAdClicked(AdStats adStats) {
                if (adError != null) {
                    adError.onInterstitialAdClicked(adStats);
                }
            }

            @Override
            public void onInterstitialAdClosed(AdStats adStats) {
                if (adError != null) {
                    adError.onInterstitialAdClosed(adStats);
                }
                // reload the slot that was just shown while the current eCPM is below the limit
                if (TextUtils.equals(adStats.requestId, LeadInterstitialUnit.getInstance().configKey)) {
                    if (AdFrequencyManager.getInstance().getCurrentEcpm() < ecpmLimit) {
                        preloadFirst(activity);
                    }
                } else if (TextUtils.equals(adStats.requestId, MainInterstitialUnit.getInstance().configKey)) {

                    // Reached only when the LeadInterstitialUnit key did not match. If two config keys
                    // are equal, the earlier branch wins and only one reload starts.
                    if (AdFrequencyManager.getInstance().getCurrentEcpm() < ecpmLimit) {
                        loadWithDuration(activity);
                    }

                } else if (TextUtils.equals(adStats.requestId, BackupInterstitialUnit.getInstance().configKey)) {
                    if (AdFrequencyManager.getInstance().getCurrentEcpm() < ecpmLimit) {
                        preloadSecond(activity);
                    }
                }

            }
        });
    }

    /**
     * Reload used after the lead unit closes. It goes through loadInterstitial with a listener
     * that discards both outcomes, so the caller is never notified.
     */
    private void preloadFirst(Activity activity) {
        AdManager.InterstitialAdSlot.loadInterstitial(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {

            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {

            }
        });
    }

    /**
     * Reload used after the main unit closes. It goes through preload, and on a positive-ecpm
     * success updates the eCPM limit and defaultShowEcpm the same way execute does. Failures are
     * dropped.
     */
    private void loadWithDuration(Activity activity) {
        AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                if (adStats != null && adStats.ecpm > 0) {
                    AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                    CorridorEcpmHelper.defaultShowEcpm = adStats.ecpm * 1000;
                }
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {

            }
        });
    }

    /**
     * Reload used after the backup unit closes. It goes through execute, and both outcomes are
     * discarded.
     */
    private void preloadSecond(Activity activity) {
        AdManager.InterstitialAdSlot.execute(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {

            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {

            }
        });
    }

    @Override
    protected void execute(Activity activity, AdResult2 adResult) {
        try {
            // The lookup key is the store's max count turned into a string. If a positive eCPM is
            // stored for it, preload and loadAndForward start together; otherwise loadAndForward
            // waits for a preload success.
            if (AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount())) > 0) {
                AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
                    @Override
                    public void onInterstitialLoadSuccess(AdStats adStats) {
                        if (adResult != null)
                            adResult.onInterstitialLoadSuccess(adStats);

                        if (adStats != null && adStats.ecpm > 0) {
                            AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                            CorridorEcpmHelper.defaultShowEcpm = adStats.ecpm * 1000;
                        }

                    }

                    @Override
                    public void onInterstitialLoadFail(String s, String s1) {
                        if (adResult != null)
                            adResult.onInterstitialLoadFail(s, s1);
                    }
                });
                // Starts without waiting for preload, so the caller can receive results from both
                // requests.
                loadAndForward(activity, adResult);
            } else {
                AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {

                    @Override
                    public void onInterstitialLoadSuccess(AdStats adStats) {
                        if (adResult != null)
                            adResult.onInterstitialLoadSuccess(adStats);

                        if (adStats != null && adStats.ecpm > 0) {
                            AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                            CorridorEcpmHelper.defaultShowEcpm = adStats.ecpm * 1000;
                        }
                        // Reached only on success. A preload failure on this path ends the chain
                        // without calling execute.
                        loadAndForward(activity, adResult);
                    }

                    @Override
                    public void onInterstitialLoadFail(String s, String s1) {
                        if (adResult != null)
                            adResult.onInterstitialLoadFail(s, s1);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Calls execute and, once it succeeds, loadInterstitial with the caller's own adResult,
     * unwrapped and without a null guard. One success here can therefore lead to further callbacks
     * on the caller. A failed execute stops the chain after reporting.
     */
    private void loadAndForward(Activity activity, AdResult2 adResult) {
        AdManager.InterstitialAdSlot.execute(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {

                if (adResult != null)
                    adResult.onInterstitialLoadSuccess(adStats);

                AdManager.InterstitialAdSlot.loadInterstitial(activity, adResult);
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {
                if (adResult != null)
                    adResult.onInterstitialLoadFail(s, s1);
            }
        });
    }
}
