/*
 * Loads interstitials strictly one after another: primary first, then secondary only after the
 * primary succeeds, then tertiary only if the secondary fails with a message that is not final for
 * networkType. A primary failure is forwarded and ends the chain. Each load reports to the
 * caller's listener, so it can get several results for one execute call. loadAd shows for a
 * placement and forwards the four show events unchanged, with no reload after a close.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import app.adstore.AdDataStore;
import app.report.AdStats;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;

public class DelayedInterstitialAdapter extends InterstitialTask {

    /**
     * Only 1 and 2 are tested, picking which ExtraConfigParser check stops the tertiary fallback.
     */
    private final byte networkType;

    public DelayedInterstitialAdapter(byte sdkType) {
        networkType = sdkType;
    }

    /**
     * The secondary outcome goes to the listener first. Its failure then starts a tertiary load
     * unless the check ends the chain: for example, networkType 2 with a message that
     * isAdLoadingError accepts stops here.
     */
    private void loadWithFallback(Activity activity, AdResult2 listener) {
        AdManager.InterstitialAdSlot.loadSecondary(activity, new AdResult2() {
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
            }

            @Override
            public void onInterstitialLoadSuccess(AdStats adInfo) {
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(adInfo);
                }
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
        // An exception thrown out of loadPrimary is swallowed without telling the listener.
        try {
            AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String tag, String msg) {
                    // A primary failure is only forwarded; no secondary or tertiary load follows.
                    if (listener != null) {
                        listener.onInterstitialLoadFail(tag, msg);
                    }
                }

                @Override
                public void onInterstitialLoadSuccess(AdStats adInfo) {
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(adInfo);
                    }

                    // An eCPM of 0.002 stores 2.0 as both the AdDataStore limit and the default
                    // show eCPM; a null or non-positive value changes neither.
                    if (adInfo != null && adInfo.ecpm > 0) {
                        AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                        CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                    }

                    // Starts after the listener already has the primary success, so a secondary
                    // success reaches it as a second success.
                    loadWithFallback(activity, listener);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
