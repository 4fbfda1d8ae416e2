package ads.applovin.banner;

/**
 * Tells the caller of MaxBannerManager.loadBanner that the banner is ready or loaded.
 */
public interface AdLoadCallback2 {
    void onAdReady();

    void onAdLoaded();
}
