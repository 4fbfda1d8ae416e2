package ads.applovin.banner;

/**
 * The alternate banner: a second MaxBannerManager, shown while the default banner loads.
 */
public class MaxBannerAdManager extends MaxBannerManager {
    private static final MaxBannerAdManager instance = new MaxBannerAdManager();

    public static MaxBannerAdManager getInstance() {
        return instance;
    }
}
