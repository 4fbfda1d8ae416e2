package ads.mibefen;

import app.adstore.AdDataStore;

/**
 * The show counts and the last interstitial eCPM that the loading strategies weigh when an ad
 * closes, read from the AdDataStore.
 */
public class AdFrequencyManager {
    private static final AdFrequencyManager instance = new AdFrequencyManager();

    public static AdFrequencyManager getInstance() {
        return instance;
    }

    private AdFrequencyManager() {
    }

    /** Interstitials shown so far. */
    public int getRemainingCount() {
        return AdDataStore.getInstance().getInterShowCount();
    }

    /** Last interstitial eCPM (per thousand) stored under the current max count. */
    public double getCurrentEcpm() {
        return AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
    }

    /** Rewarded ads shown so far. */
    public int getShowCount() {
        return AdDataStore.getInstance().getRewardShowCount();
    }

    public int getCount() {
        return getShowCount();
    }
}
