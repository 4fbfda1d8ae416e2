/*
 * Chooses the load order from the hours since first open, compared against a configured threshold.
 * Inside the window it waits for preload and calls execute after a success, or after a failure not
 * excluded by adType. Past the window it starts preload and execute together and drops preload
 * failures. Both paths store ecpm times 1000 as the eCPM limit on a positive-ecpm success, and
 * loadAd forwards show events through a null-guarded wrapper.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import ads.floor.ExtraConfigParser;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import app.remoteconfig.AdFrequencyConfig;
import app.report.AdStats;

public class ThresholdInterstitial extends InterstitialTask {
    /**
     * Picks the failure check that blocks the fallback execute inside the window: 2 uses
     * isAdLoadingError and 1 uses isLoadRejected. Any other value never blocks it.
     */
    private byte adType;

    public ThresholdInterstitial(byte adType) {
        this.adType = adType;
    }

    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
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
        int hoursAfterFirstOpen = AdDataStore.getInstance().getHoursSinceFirstOpen();
        // A configured value of zero or less falls back to 48. For example, with no config and 30
        // hours since first open, 30 <= 48 takes the sequential branch.
        int installHourInterstitial = AdFrequencyConfig.installHourInterstitial > 0 ? AdFrequencyConfig.installHourInterstitial : 48;
        // The comparison is inclusive, so at exactly the threshold hour the sequential path is
        // still used.
        if (hoursAfterFirstOpen <= installHourInterstitial) {
            AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadSuccess(AdStats adStats) {
                    if (adStats != null && adStats.ecpm > 0) {
                        AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                    }
                    // execute is issued before the caller hears of the preload success. It
                    // receives adResult as is.
                    AdManager.InterstitialAdSlot.execute(activity, adResult);
                    if (adResult != null) {
                        adResult.onInterstitialLoadSuccess(adStats);
                    }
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
        } else {
            // Preload failures are dropped here because execute below runs whatever preload
            // returns.
            AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
                @Override
                public void onInterstitialLoadSuccess(AdStats adStats) {
                    if (adStats != null && adStats.ecpm > 0) {
                        AdDataStore.getInstance().setEcpmLimit(adStats.ecpm * 1000);
                    }
                    if (adResult != null) {
                        adResult.onInterstitialLoadSuccess(adStats);
                    }
                }

                @Override
                public void onInterstitialLoadFail(String s, String s1) {

                }
            });
            AdManager.InterstitialAdSlot.execute(activity, adResult);
        }


    }
}
