/*
 * Runs interstitial preloading and showing through AdManager.InterstitialAdSlot, which has
 * primary, secondary and tertiary load paths. execute loads the primary first. Whether that load
 * succeeds or fails, it then falls back to tertiary and secondary loads through loadLegacyAds,
 * which are gated by a start-count limit. A failure whose message is classified as final for
 * networkType skips that fallback. On primary success with a positive eCPM, the eCPM times 1000
 * goes into both AdDataStore's limit and CorridorEcpmHelper's default. loadAd shows for a
 * placement and forwards every show event. After a close, if the remaining frequency count is
 * under a configured threshold, it reloads the slot that served the closed ad.
 */
package ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import ads.InterstitialTask;
import app.adstore.AdDataStore;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import ads.mibefen.AdFrequencyManager;
import ad.mediation.AdManager;
import adapter.AdResult2;
import adapter.AdError2;
import mediation.MainAdSource;
import mediation.LeadAdSource;
import mediation.BackupAdSource;
import app.remoteconfig.AdFrequencyConfig;
import app.report.AdStats;
import revenue.AdStartCounter;

public class ChainedInterstitialAdapter extends InterstitialTask {

    /**
     * Only the values 1 and 2 are tested; they pick which ExtraConfigParser check ends the
     * fallback after a primary failure, and other values never end it.
     */
    private final byte networkType;

    public ChainedInterstitialAdapter(byte sdkType) {
        networkType = sdkType;
    }

    /**
     * Picks a slot by matching the closed ad's requestId against each source's ad unit id, checked
     * in this order: main loads primary, backup loads tertiary, lead loads secondary. The load
     * results are dropped by the empty callbacks. An id that matches none of them loads nothing.
     */
    private void showAdForNetwork(Activity activity, AdStats adInfo) {
        if (TextUtils.equals(adInfo.requestId, MainAdSource.getInstance().adUnitId)) {
            AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String err, String msg) {
                }

                @Override
                public void onInterstitialLoadSuccess(AdStats adInfo) {
                }
            });
        } else if (TextUtils.equals(adInfo.requestId, BackupAdSource.getInstance().adUnitId)) {
            AdManager.InterstitialAdSlot.loadTertiary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String err, String msg) {
                }

                @Override
                public void onInterstitialLoadSuccess(AdStats adInfo) {
                }
            });
        } else if (TextUtils.equals(adInfo.requestId, LeadAdSource.getInstance().adUnitId)) {
            AdManager.InterstitialAdSlot.loadSecondary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String err, String msg) {
                }

                @Override
                public void onInterstitialLoadSuccess(AdStats adInfo) {
                }
            });
        }
    }

    /**
     * Both loads run only while the largest start count is below interstitialNumber2. For example,
     * with a limit of 3, a count of 2 loads both and a count of 3 loads neither. They share one
     * listener, so it can hear two more results.
     */
    private void loadLegacyAds(Activity activity, AdResult2 listener) {
        if (AdStartCounter.getMaxStartCount() < AdFrequencyConfig.interstitialNumber2) {
            AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
            AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
        }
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

                // The reload runs only when the remaining count is below interstitialNumber3. A
                // null adInfo is skipped because showAdForNetwork reads its requestId.
                if (AdFrequencyManager.getInstance().getRemainingCount() < AdFrequencyConfig.interstitialNumber3) {
                    if (adInfo != null) {
                        showAdForNetwork(activity, adInfo);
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
        // An exception thrown out of the loadPrimary call is swallowed here, and the listener is
        // not told about it.
        try {
            AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String tag, String msg) {
                    // The primary failure is forwarded before the fallback decision, so the
                    // listener may later also receive results from the tertiary and secondary
                    // loads.
                    if (listener != null) {
                        listener.onInterstitialLoadFail(tag, msg);
                    }

                    // A failure message that counts as final for this network type ends the chain
                    // here, so no fallback loads start.
                    if (networkType == 2 && ExtraConfigParser.isAdLoadingError(msg)) {
                        return;
                    }

                    if (networkType == 1 && ExtraConfigParser.isLoadRejected(msg)) {
                        return;
                    }

                    loadLegacyAds(activity, listener);
                }

                @Override
                public void onInterstitialLoadSuccess(AdStats adInfo) {
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(adInfo);
                    }

                    // A null adInfo or a non-positive eCPM leaves both stored values unchanged.
                    // Otherwise the eCPM is scaled by 1000, so 0.0025 stores 2.5 in both places.
                    if (adInfo != null && adInfo.ecpm > 0) {
                        AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                        CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                    }

                    loadLegacyAds(activity, listener);
                }
            });
        } catch (Exception ignored) {
        }
    }

}
