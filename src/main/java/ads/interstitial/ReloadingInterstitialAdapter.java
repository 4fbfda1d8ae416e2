/*
 * Loads the primary interstitial and forwards its outcome. After a success, or a failure not final
 * for networkType, it starts tertiary then secondary loads with the same listener. On primary
 * success with a positive eCPM, only AdDataStore's eCPM limit is set, to the eCPM times 1000.
 * loadAd shows for a placement and forwards every event, recording one lead-source show on each
 * successful show.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import app.adstore.AdDataStore;
import app.report.AdStats;
import adapter.AdError2;
import adapter.AdResult2;
import mediation.LeadAdSource;
import ad.mediation.AdManager;
import ads.floor.ExtraConfigParser;

public class ReloadingInterstitialAdapter extends InterstitialTask {

    /**
     * Only 1 and 2 are tested, each picking which ExtraConfigParser check stops the follow-up
     * loads after a primary failure.
     */
    private final byte networkType;

    public ReloadingInterstitialAdapter(byte sdkType) {
        networkType = sdkType;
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
                // The lead source's show count rises before the listener is told, on every
                // successful show whichever source served it.
                LeadAdSource.getInstance().recordShow();
                if (listener != null) {
                    listener.onInterstitialAdShowSuccess(adInfo);
                }
            }
        });
    }

    @Override
    protected void execute(Activity activity, AdResult2 listener) {
        // An exception thrown out of loadPrimary is swallowed, and the listener gets no callback
        // for it.
        try {
            AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadFail(String tag, String msg) {
                    if (listener != null) {
                        listener.onInterstitialLoadFail(tag, msg);
                    }

                    // A failure message that counts as final for this network type ends the chain;
                    // the listener has already had the failure.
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

                    // An eCPM of 0.005 sets the limit to 5.0; null or non-positive values leave it
                    // as it was.
                    if (adInfo != null && adInfo.ecpm > 0) {
                        AdDataStore.getInstance().setEcpmLimit(adInfo.ecpm * 1000);
                    }

                    // Tertiary is requested before secondary, and both report to the listener,
                    // which may then hear three results in all.
                    AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                    AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                }
            });
        } catch (Exception ignored) {
        }
    }
}
