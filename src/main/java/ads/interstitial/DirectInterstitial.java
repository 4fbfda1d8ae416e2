/*
 * Starts preload and then execute back to back with the same adResult, neither waiting on the
 * other. Ads are shown through loadAd with a wrapper that forwards each of the four show events to
 * adError only when adError is non-null.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;
import app.report.AdStats;

public class DirectInterstitial extends InterstitialTask {
    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
        // The wrapper is created even when adError is null, so loadAd always receives a listener
        // and each callback does its own null check.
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
            }
        });
    }


    @Override
    public void execute(Activity activity, AdResult2 adResult) {
        // preload is issued before execute, and execute does not wait for any preload callback.
        AdManager.InterstitialAdSlot.preload(activity, adResult);
        AdManager.InterstitialAdSlot.execute(activity, adResult);
    }
}
