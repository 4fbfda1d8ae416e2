/*
 * Contract for interstitial ad loaders: load one specific ad unit, or preload with a result
 * listener.
 */
package ads;

import android.app.Activity;

import adapter.AdError2;
import adapter.AdResult2;

public interface InterstitialLoader {
    void loadAd(Activity activity, String adUnitId, AdError2 adError);
    void preload(Activity activity, AdResult2 listener);
}
