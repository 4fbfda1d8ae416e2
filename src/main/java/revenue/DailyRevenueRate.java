package revenue;

import ads.floor.CorridorConfig;
import app.adstore.AdDataStore;

public abstract class DailyRevenueRate {

    /**
     * Reads the configured rate for "in_24h" or "out_24h" depending on the hours since
     * first open; returns {@code defaultRate} on error.
     */
    public static double getDailyRate(String configKey, double defaultRate) {
        try {
            // Exactly 24 hours still counts as in_24h. Only more than 24 switches to out_24h.
            String   k = AdDataStore.getInstance().getHoursSinceFirstOpen() > 24 ? "out_24h" : "in_24h";
            return CorridorConfig.getFloor1( configKey, k, defaultRate);
        } catch (Exception ex) {
            return defaultRate;
        }
    }


}
