package ads.applovin.banner;

import app.report.AdStats;

/**
 * Banner callbacks, each with the stats of the banner ad.
 */
public interface AdEventListener {
    void onAdLoaded(AdStats adStats);

    void onAdLoadFailed(String adUnitId, String errorMsg);

    void onAdDisplayFailed(AdStats adStats, String errorMsg);

    void onAdClicked(AdStats adStats);

    void onAdExpanded(AdStats adStats);

    void onAdCollapsed(AdStats adStats);
}
