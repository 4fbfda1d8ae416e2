/*
 * Starts preload and then execute with the same adResult without waiting between them, and hands
 * loadAd its arguments unchanged, including a null adError.
 */
package ads.interstitial;

import android.app.Activity;

import ads.InterstitialTask;
import adapter.AdError2;
import adapter.AdResult2;
import ad.mediation.AdManager;

public class DualInterstitial extends InterstitialTask {

    @Override
    public void loadAd(Activity activity, String slotId, AdError2 adError) {
        AdManager.InterstitialAdSlot.loadAd(slotId, activity, adError);

    }

    @Override
    public void execute(Activity activity, AdResult2 adResult) {
        AdManager.InterstitialAdSlot.preload(activity, adResult);
        AdManager.InterstitialAdSlot.execute(activity, adResult);
    }

}
