/*
 * Requests an interstitial through loadInterstitial and, when that fails, retries through execute
 * unless the failure matches the check chosen by adType. preload starts in the same call without
 * waiting for either result. loadAd hands its arguments on unchanged.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import ads.floor.ExtraConfigParser;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;
import app.report.AdStats;

public class ConditionalInterstitial extends InterstitialTask {
    /**
     * Chooses the check that suppresses the retry: 2 uses isAdLoadingError and 1 uses
     * isLoadRejected on the second failure string. Any other value never suppresses it.
     */
    private byte adType;

    public ConditionalInterstitial(byte adType) {
        this.adType = adType;
    }

    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
        AdManager.InterstitialAdSlot.loadAd(slotId, activity, adError);
    }


    @Override
    public void execute(Activity activity, AdResult2 adResult) {
        AdManager.InterstitialAdSlot.loadInterstitial(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                if (adResult != null)
                    adResult.onInterstitialLoadSuccess(adStats);
            }

            @Override
            public void onInterstitialLoadFail(String s, String s1) {
                if ((adType == 2 && ExtraConfigParser.isAdLoadingError(s1)) || (adType == 1 && ExtraConfigParser.isLoadRejected(s1))) {
                    // no fallback load for this error
                } else {
                    AdManager.InterstitialAdSlot.execute(activity, adResult);
                }
            }
        });

        // Runs as soon as loadInterstitial is started, so the two requests overlap. adResult goes
        // to preload as is, without the null guard the callback uses.
        AdManager.InterstitialAdSlot.preload(activity, adResult);
    }
}
