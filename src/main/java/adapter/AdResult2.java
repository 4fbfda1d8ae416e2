package adapter;

import app.report.AdStats;

/**
 * Load callbacks of one interstitial request: success carries the loaded ad's stats, failure the
 * ad unit id and the error message.
 */
public interface AdResult2 {
    void onInterstitialLoadSuccess(AdStats adStats);

    void onInterstitialLoadFail(String adUnitId, String errorMsg);
}
