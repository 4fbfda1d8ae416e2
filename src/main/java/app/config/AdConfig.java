package app.config;

import app.report.AdStats;

/**
 * Settings of one full-screen ad (interstitial or rewarded), built by the setup that its A/B key
 * picks (app.ad.InterstitialAd, app.ad.RewardAd). MaxAdHandler reads from them which formats
 * get MAX's auto retry and back-to-back loading switched off.
 */
public class AdConfig {
    public final AdStats.AdFormat2 adType;
    public final boolean loadingShown;
    public final boolean autoReload;
    public final boolean preloadEnabled;

    protected AdConfig(AdStats.AdFormat2 adType, boolean loadingShown, boolean autoReload, boolean preloadEnabled) {
        this.adType = adType;
        this.loadingShown = loadingShown;
        this.autoReload = autoReload;
        this.preloadEnabled = preloadEnabled;
    }

    /** With auto-reload off, the strategy reloads by itself and MAX's auto retry goes off. */
    public boolean isAutoRetryDisabled() {
        return !autoReload;
    }

    /** With preload on, the strategy keeps the next ad ready and MAX's back-to-back load goes off. */
    public boolean isB2bDisabled() {
        return preloadEnabled;
    }

    /** Defaults: loading UI shown, auto-reload on, preload off. */
    public static class Builder {
        private final AdStats.AdFormat2 adType;
        private boolean loadingShown = true;
        private boolean autoReload = true;
        private boolean preloadEnabled;

        public Builder(AdStats.AdFormat2 adType) {
            this.adType = adType;
        }

        public Builder setLoadingShown(boolean loadingShown) {
            this.loadingShown = loadingShown;
            return this;
        }

        public Builder setAutoReload(boolean autoReload) {
            this.autoReload = autoReload;
            return this;
        }

        public Builder setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(adType, loadingShown, autoReload, preloadEnabled);
        }
    }
}
