/*
 * Preloads and reloads interstitials according to a one-shot loading flag in AdDataStore, which
 * mediation sources are enabled, and AdFrequencyManager's remaining count. execute checks the flag
 * first. When it is set, execute clears it and runs the primary load with tertiary and secondary
 * fallback. When it is not set, execute stops if any source is enabled, and otherwise picks the
 * full chain, the lead interstitial, or a secondary load. loadAd forwards show events. After a
 * close, it picks follow-up loads by the source that served the ad, and it sets the flag before
 * calling execute so that the chained branch runs.
 */
package ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import ads.InterstitialTask;
import ads.mibefen.AdFrequencyManager;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import app.adstore.AdDataStore;
import app.report.AdStats;
import adapter.AdError2;
import adapter.AdResult2;
import mediation.BackupAdSource;
import mediation.MainAdSource;
import mediation.LeadAdSource;
import ad.mediation.AdManager;

public class ConditionalInterstitialAdapter extends InterstitialTask {

    /**
     * Only 1 and 2 are tested, each choosing which ExtraConfigParser check stops the fallback
     * after a primary failure.
     */
    private final byte networkType;

    public ConditionalInterstitialAdapter(byte sdkType) {
        networkType = sdkType;
    }

    /**
     * Returns true if at least one of the three sources is enabled; in that case execute's
     * unflagged branch loads nothing.
     */
    private boolean isAnyNetworkEnabled() {
        return LeadAdSource.getInstance().enabled || MainAdSource.getInstance().enabled || BackupAdSource.getInstance().enabled;
    }

    /**
     * Loads the primary with its failure ignored. On success with a positive eCPM, it stores the
     * eCPM times 1000 as both the AdDataStore limit and the default show eCPM.
     */
    private void loadPrimaryAd(Activity activity) {
        AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadFail(String tag, String msg) {
            }

            @Override
            public void onInterstitialLoadSuccess(AdStats adInfo) {
                if (adInfo != null && adInfo.ecpm > 0) {
                    AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                    CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                }
            }
        });
    }

    /**
     * Fire-and-forget secondary load; both outcomes are discarded.
     */
    private void loadSecondaryAd(Activity activity) {
        AdManager.InterstitialAdSlot.loadSecondary(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadFail(String tag, String msg) {
            }

            @Override
            public void onInterstitialLoadSuccess(AdStats adInfo) {
            }
        });
    }

    @Override
    public void loadAd(Activity activity, String placement, AdError2 listener) {
        AdManager.InterstitialAdSlot.showAd(placement, activity, new AdError2() {

            @Override
            public void onInterstitialAdClicked(AdStats adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClosed(AdStats adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdClosed(adInfo);
                }

                // The three branches match the closed ad's requestId against the lead, main and
                // backup ad unit ids, in that order, and share one shape. Only the direct load
                // made when the count is exhausted differs: lead loads secondary, main loads
                // primary, backup loads tertiary.
                if (TextUtils.equals(adInfo.requestId, LeadAdSource.getInstance().adUnitId)) {
                    // With the remaining count at zero or below, a direct load starts first. The
                    // flag is then set so that execute takes its chained branch rather than the
                    // enabled-source check. That branch clears the flag at once, and its results
                    // go to an empty listener.
                    if (AdFrequencyManager.getInstance().getRemainingCount() <= 0) {
                        loadSecondaryAd(activity);

                        // This must come before execute; without it execute would reach
                        // isAnyNetworkEnabled and, with any source enabled, load nothing.
                        AdDataStore.getInstance().setLoading(true);
                        execute(activity, new AdResult2() {
                            @Override
                            public void onInterstitialLoadFail(String tag, String msg) {
                            }

                            @Override
                            public void onInterstitialLoadSuccess(AdStats adInfo) {
                            }
                        });
                    } else if (LeadAdSource.getInstance().isEnabled()) {
                        // The lead interstitial loads only when its floor eCPM is zero or below;
                        // with a positive floor, this close triggers no load.
                        if (LeadAdSource.getInstance().getFloorEcpm() <= 0) {
                            loadInterstitial(activity);
                        }
                    } else {
                        // With count left and the lead source disabled, only a secondary load
                        // runs.
                        loadSecondaryAd(activity);
                    }
                } else if (TextUtils.equals(adInfo.requestId, MainAdSource.getInstance().adUnitId)) {
                    if (AdFrequencyManager.getInstance().getRemainingCount() <= 0) {
                        // Unlike the other two branches, this direct load records the eCPM on
                        // success, and execute then requests the primary again.
                        loadPrimaryAd(activity);

                        AdDataStore.getInstance().setLoading(true);
                        execute(activity, new AdResult2() {
                            @Override
                            public void onInterstitialLoadFail(String tag, String msg) {
                            }

                            @Override
                            public void onInterstitialLoadSuccess(AdStats adInfo) {
                            }
                        });
                    } else if (LeadAdSource.getInstance().isEnabled()) {
                        if (LeadAdSource.getInstance().getFloorEcpm() <= 0) {
                            loadInterstitial(activity);
                        }
                    } else {
                        loadSecondaryAd(activity);
                    }
                } else if (TextUtils.equals(adInfo.requestId, BackupAdSource.getInstance().adUnitId)) {
                    if (AdFrequencyManager.getInstance().getRemainingCount() <= 0) {
                        // loadTertiaryAd is the only direct load in the backup branch; as in the
                        // others, a later close can reach it again.
                        loadTertiaryAd(activity);

                        AdDataStore.getInstance().setLoading(true);
                        execute(activity, new AdResult2() {
                            @Override
                            public void onInterstitialLoadFail(String tag, String msg) {
                            }

                            @Override
                            public void onInterstitialLoadSuccess(AdStats adInfo) {
                            }
                        });
                    } else if (LeadAdSource.getInstance().isEnabled()) {
                        if (LeadAdSource.getInstance().getFloorEcpm() <= 0) {
                            loadInterstitial(activity);
                        }
                    } else {
                        loadSecondaryAd(activity);
                    }
                }
            }

            @Override
            public void onInterstitialAdShowError(AdStats adInfo, String msg) {
                if (listener != null) {
                    listener.onInterstitialAdShowError(adInfo, msg);
                }
            }

            @Override
            public void onInterstitialAdShowSuccess(AdStats adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdShowSuccess(adInfo);
                }
            }
        });
    }

    @Override
    protected void execute(Activity activity, AdResult2 listener) {
        try {
            // The flag works as a one-shot: clearing it before loading means a second execute
            // call, without a new setLoading(true), takes the unflagged path.
            if (AdDataStore.getInstance().isLoadingFlag()) {
                AdDataStore.getInstance().setLoading(false);
                AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                    @Override
                    public void onInterstitialLoadFail(String tag, String msg) {
                        // The primary failure reaches the listener first. Unless the message
                        // counts as final for networkType, tertiary and secondary loads follow
                        // with the same listener.
                        if (listener != null) {
                            listener.onInterstitialLoadFail(tag, msg);
                        }

                        if (networkType == 2 && ExtraConfigParser.isAdLoadingError(msg)) {
                            return;
                        }

                        if (networkType == 1 && ExtraConfigParser.isLoadRejected(msg)) {
                            return;
                        }

                        AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                        AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                    }

                    @Override
                    public void onInterstitialLoadSuccess(AdStats adInfo) {
                        if (listener != null) {
                            listener.onInterstitialLoadSuccess(adInfo);
                        }

                        // A null adInfo or a non-positive eCPM leaves both values unchanged.
                        // Otherwise an eCPM of 0.003 stores 3.0 in each.
                        if (adInfo != null && adInfo.ecpm > 0) {
                            AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                            CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                        }

                        AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                        AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                    }
                });
                // Returning here keeps the enabled-source and count checks from also running on a
                // flagged call.
                return;
            }

            // The unflagged path continues only when the lead, main and backup sources are all
            // disabled; if any is enabled, nothing is loaded and the listener hears nothing.
            if (isAnyNetworkEnabled()) return;

            // With the count at zero or below, this runs the same chain as the flagged branch,
            // with the caller's listener.
            if (AdFrequencyManager.getInstance().getRemainingCount() <= 0) {
                AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                    @Override
                    public void onInterstitialLoadFail(String tag, String msg) {
                        if (listener != null) {
                            listener.onInterstitialLoadFail(tag, msg);
                        }

                        if (networkType == 2 && ExtraConfigParser.isAdLoadingError(msg)) {
                            return;
                        }

                        if (networkType == 1 && ExtraConfigParser.isLoadRejected(msg)) {
                            return;
                        }

                        AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                        AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                    }

                    @Override
                    public void onInterstitialLoadSuccess(AdStats adInfo) {
                        if (listener != null) {
                            listener.onInterstitialLoadSuccess(adInfo);
                        }

                        if (adInfo != null && adInfo.ecpm > 0) {
                            AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                            CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                        }

                        AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                        AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                    }
                });
            } else if (LeadAdSource.getInstance().isEnabled()) {
                // The lead interstitial loads only with a floor eCPM of zero or below; a positive
                // floor leaves the listener without any callback.
                if (LeadAdSource.getInstance().getFloorEcpm() <= 0) {
                    loadInterstitial(activity);
                }
            } else {
                // Neither this secondary load nor the lead path above reports to the caller's
                // listener.
                loadSecondaryAd(activity);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Fire-and-forget tertiary load used by the backup branch of the close handler; both outcomes
     * are discarded.
     */
    protected void loadTertiaryAd(Activity activity) {
        AdManager.InterstitialAdSlot.loadTertiary(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadFail(String tag, String msg) {
            }

            @Override
            public void onInterstitialLoadSuccess(AdStats adInfo) {
            }
        });
    }

}
