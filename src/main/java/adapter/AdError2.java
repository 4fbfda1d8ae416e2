/*
 * Each callback carries the shown interstitial's stats; only the show error also passes a message.
 */
package adapter;

import app.report.AdStats;

/**
 * Show callbacks of one interstitial.
 */
public interface AdError2 {
    void onInterstitialAdShowSuccess(AdStats adStats);

    void onInterstitialAdShowError(AdStats adStats, String errorMsg);

    void onInterstitialAdClicked(AdStats adStats);

    void onInterstitialAdClosed(AdStats adStats);
}
