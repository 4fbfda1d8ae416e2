package app.config;

import app.report.AdStats;

/**
 * The banner's settings: the builder defaults of AdConfig, so MAX keeps its auto retry and
 * back-to-back loading for banners.
 */
public class BannerAdConfig extends AdConfig {

    private BannerAdConfig() {
        super(AdStats.AdFormat2.bannerAd, true, true, false);
    }

    public static class Builder {
        public BannerAdConfig build() {
            return new BannerAdConfig();
        }
    }
}
