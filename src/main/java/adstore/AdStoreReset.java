package adstore;

import app.adstore.AdDataStore;

/**
 * Used when ads are switched off: the ad store is put back to "no ads, nothing loading or
 * showing".
 */
public abstract class AdStoreReset {
    public static void reset() {
        AdDataStore store = AdDataStore.getInstance();
        store.setAdsEnabled(false);
        store.setLoading(false);
        store.setShowing(false);
    }
}
