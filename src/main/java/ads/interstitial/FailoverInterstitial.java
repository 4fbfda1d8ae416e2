/*
 * Chains three loads: preload first, loadInterstitial only after preload succeeds, and execute
 * only when loadInterstitial fails with an error not excluded by adType. Each stage reports its
 * own success and failure to the caller's adResult, so one call can deliver several results. A
 * preload success with a positive ecpm also stores ecpm times 1000 as the eCPM limit in
 * AdDataStore before the next stage starts.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import ads.floor.ExtraConfigParser;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import app.report.AdStats;

public class FailoverInterstitial extends InterstitialTask {
    /**
     * Selects the failure check in loadWithFallback: 2 uses isAdLoadingError and 1 uses
     * isLoadRejected. Any other value always falls through to loadPlain.
     */
    private final byte adType;

    public FailoverInterstitial(byte adType) {
        this.adType = adType;
    }

    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
        AdManager.InterstitialAdSlot.loadAd(slotId, activity, adError);
    }


    @Override
    protected void execute(Activity activity, AdResult2 adResult) {
        AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                if (adResult != null)
                    adResult.onInterstitialLoadSuccess(adStats);

                if (adStats != null && adStats.ecpm > 0) {
                    // An ecpm of 3 is stored as 3000. Null stats or an ecpm of zero or less leave
                    // the previous limit in place.
                    AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                }

                loadWithFallback(activity, adResult);
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {
                // A preload failure ends the chain, so neither loadInterstitial nor execute is
                // attempted.
                if (adResult != null)
                    adResult.onInterstitialLoadFail(s, s1);
            }
        });
    }


    private void loadWithFallback(Activity activity, AdResult2 adResult) {
        AdManager.InterstitialAdSlot.loadInterstitial(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                if (adResult != null)
                    adResult.onInterstitialLoadSuccess(adStats);
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {
                // The failure is reported before the fallback starts, so the caller may see a
                // failure followed by a success from loadPlain.
                if (adResult != null)
                    adResult.onInterstitialLoadFail(s, s1);
                if ((adType == 2 && ExtraConfigParser.isAdLoadingError(s1)) || (adType == 1 && ExtraConfigParser.isLoadRejected(s1))) {
                    // no fallback load for this error
                } else {
                    loadPlain(activity, adResult);
                }
            }
        });
    }

    private void loadPlain(Activity activity, AdResult2 adResult) {

        AdManager.InterstitialAdSlot.execute(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {

                if (adResult != null)
                    adResult.onInterstitialLoadSuccess(adStats);
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {
                if (adResult != null)
                    adResult.onInterstitialLoadFail(s, s1);
            }
        });
    }
}
