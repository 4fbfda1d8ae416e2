/*
 * Banner format. It stores the given abName, applies the banner segment and builds a default
 * banner config lazily on first request. Revenue handling is just the base bookkeeping.
 */
package app.ad;

import android.app.Activity;

import app.config.BannerAdConfig;
import app.remoteconfig.SegmentConfig;
import app.report.AdStats;

import org.json.JSONObject;

public class BannerAd extends AdBase {

    private BannerAdConfig config;
    private String abName;

    public BannerAd(Activity activity) {
        super(activity);
    }

    /**
     * Returns null every time. abName is stored before the segment is applied.
     */
    public String loadAbBanner(String abName, JSONObject jsonObject) {
        this.abName = abName;

        SegmentConfig.applyBaSegment();
        return null;
    }

    @Override
    public void onAdRevenue(AdStats adStats) {
        super.onAdRevenue(adStats);

    }

    @Override
    protected AdStats.AdFormat2 getAdType() {
        return AdStats.AdFormat2.bannerAd;
    }

    public BannerAdConfig getConfig() {
        // Built on the first call and reused after that, since nothing else in this class assigns
        // config.
        if (config == null) {
            config = new BannerAdConfig.Builder().build();
        }
        return config;
    }

}
