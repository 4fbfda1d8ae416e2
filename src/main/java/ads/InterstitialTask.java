/*
 * Interstitial loader that defers its work: preload records the activity and listener and submits
 * the task to AdTaskScheduler, and run later hands that pair to the subclass's execute.
 */
package ads;

import android.app.Activity;

import app.adstore.AdTaskScheduler;
import app.adstore.ProviderRegistry;
import ad.mediation.AdManager;
import adapter.AdResult2;
import app.report.AdStats;

public abstract class InterstitialTask implements InterstitialLoader, Runnable {
    private Activity activity;

    private AdResult2 listener;

    /**
     * The fields are overwritten on each call, so if preload runs again before run, the pending
     * run uses the newest activity and listener.
     */
    public void preload(Activity activity, AdResult2 listener) {
        this.activity = activity;
        this.listener = listener;
        AdTaskScheduler.getInstance().submit(this);
    }

    /**
     * Loads through AdManager.InterstitialAdSlot with a callback that only builds log text when
     * ProviderRegistry.enabled is set; no outcome is passed back to the caller.
     */
    protected void loadInterstitial(Activity activity) {
        AdManager.InterstitialAdSlot.load(activity, new AdResult2() {
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                if (ProviderRegistry.enabled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("loadInterOne-----onInterstitialLoadFail ");
                    stringBuilder.append("errorMsg:");
                    stringBuilder.append(errorMsg);
                    stringBuilder.append(", adUnitId : ");
                    stringBuilder.append(adUnitId);
                }
            }

            public void onInterstitialLoadSuccess(AdStats stats) {
                if (ProviderRegistry.enabled) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("loadInterOne-----onInterstitialLoadSuccess, adUnitId: ");
                    stringBuilder.append(stats.requestId);
                }
            }
        });
    }
    /**
     * Reads the fields at run time, so both are null if run is called without a preceding preload.
     */
    public void run() {
        execute(this.activity, this.listener);
    }

    protected abstract void execute(Activity activity, AdResult2 listener);

}
