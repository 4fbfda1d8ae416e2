/*
 * Loads the primary interstitial and then starts secondary and tertiary loads with the caller's
 * listener. This happens both after a success and after a failure that is not final for
 * networkType. On primary success it updates only CorridorEcpmHelper's default show eCPM, not
 * AdDataStore's limit, and it tells the listener after starting the follow-up loads. loadAd shows
 * for a placement. On each successful show it updates the three sources' show counters before
 * forwarding.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import ads.floor.CorridorEcpmHelper;
import ads.floor.ExtraConfigParser;
import app.report.AdStats;
import adapter.AdError2;
import adapter.AdResult2;
import mediation.BackupAdSource;
import mediation.MainAdSource;
import mediation.LeadAdSource;
import ad.mediation.AdManager;

public class PreloadInterstitialAdapter extends InterstitialTask {

    /**
     * Only 1 and 2 are tested, each picking which ExtraConfigParser check makes a primary failure
     * final.
     */
    private final byte networkType;

    public PreloadInterstitialAdapter(byte sdkType) {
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
                // Each successful show records one show on the lead source and resets the main and
                // backup counts, before the listener hears of it.
                LeadAdSource.getInstance().recordShow();
                MainAdSource.getInstance().resetShowCount();
                BackupAdSource.getInstance().resetShowCount();
                if (listener != null) {
                    listener.onInterstitialAdShowSuccess(adInfo);
                }
            }
        });
    }

    @Override
    protected void execute(Activity activity, AdResult2 listener) {
        // execute has no try/catch here, so an exception thrown out of loadPrimary reaches the
        // caller.
        AdManager.InterstitialAdSlot.loadPrimary(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadFail(String tag, String msg) {
                // The primary failure is forwarded only when this check returns early; otherwise
                // the listener hears from the secondary and tertiary loads.
                if ((networkType == 2 && ExtraConfigParser.isAdLoadingError(msg))
                        || (networkType == 1 && ExtraConfigParser.isLoadRejected(msg))) {
                    if (listener != null) {
                        listener.onInterstitialLoadFail(tag, msg);
                    }
                    // A final failure starts no follow-up loads.
                    return;
                }

                AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
            }

            @Override
            public void onInterstitialLoadSuccess(AdStats adInfo) {
                // A null adInfo or an eCPM of zero or below leaves the default unchanged; 0.004
                // becomes 4.0.
                if (adInfo != null && adInfo.ecpm > 0.0f) {
                    CorridorEcpmHelper.defaultShowEcpm = adInfo.ecpm * 1000;
                }

                // Both follow-ups start before the primary success is forwarded, so a fast
                // follow-up result can reach the listener first.
                AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
                AdManager.InterstitialAdSlot.loadTertiary(activity, listener);
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(adInfo);
                }
            }
        });
    }
}
