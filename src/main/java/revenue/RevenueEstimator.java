package revenue;

import ads.floor.CorridorConfig;
import app.adstore.AdDataStore;
import app.adstore.ShowCountStore;

/**
 * Estimates ad revenue as {@code rate(configKey, showCount) &times; lastEcpm}.
 * The last ECPM is read for the current max count; when it is not positive the
 * store's default value is used instead.
 */
public abstract class RevenueEstimator {

    /**
     * Interstitial estimate: {@link #getRateA} on the interstitial show count times the
     * interstitial last ECPM, or {@code AdDataStore.getInstance().getEcpmLimit()} when that
     * is not positive. Returns -1 on error.
     */
    public static double estimateRevenueA(String placement, String configKey) {
        try {
            // The show count picks the rate tier. Example with no config entry: 12 shows gives
            // 2.8, and a last ECPM of 5.0 gives 14.0.
            double rate = getRateA(configKey, ShowCountStore.getInsertShowNew());
            // Last ECPM is looked up with the current max count as key, so a different adwaynum
            // reads a different ECPM history.
            double lastEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            double ecpm = lastEcpm > 0 ? lastEcpm : AdDataStore.getInstance().getEcpmLimit();
            return rate * ecpm;
        } catch (Exception e) {

            // -1 marks a failure in any of the lookups above.
            return -1;
        }
    }



    /**
     * Rewarded estimate: {@link #getRateB} on the reward show count times the reward
     * last ECPM, or {@code AdDataStore.getInstance().getLastEcpm()} when that is not
     * positive. Returns -1 on error.
     */
    public static double estimateRevenueB(String placement, String configKey) {
        try {
            double rate = getRateB(configKey,  ShowCountStore.getRewardShowNew());
            double lastEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            // Unlike estimateRevenueA, the fallback here is getLastEcpm, not getEcpmLimit.
            double ecpm = lastEcpm > 0 ? lastEcpm : AdDataStore.getInstance().getLastEcpm();
            return rate * ecpm;
        } catch (Exception e) {

            return -1;
        }
    }


    /**
     * Rate from {@link CorridorConfig} for the show count, defaulting to
     * {@link #getDefaultRateA}.
     */
    private static double getRateA(String configKey, int showCount) {
        try {
            double defaultRate1 = getDefaultRateA(showCount);
            return CorridorConfig.getShowCountFactor(configKey, showCount, defaultRate1);
        } catch (Exception e) {
            return getDefaultRateA(showCount);
        }
    }

    /**
     * 3-tier default on {@code showCount}:
     * <ul>
     *   <li>{@code 0..10}   &rarr; 3.0</li>
     *   <li>{@code 11..20}  &rarr; 2.8</li>
     *   <li>otherwise       &rarr; 2.5</li>
     * </ul>
     */
    private static double getDefaultRateA(int showCount) {
        // Negative counts fall through to the last branch and get 2.5.
        if (showCount >= 0 && showCount <= 10) {
            return 3;
        } else if (showCount >= 11 && showCount <= 20) {
            return 2.8;
        } else {
            return 2.5;
        }
    }

    /**
     * Rate from {@link CorridorConfig} for the reward show count, defaulting to
     * {@link #getDefaultRateB}.
     */
    private static double getRateB(String configKey, int showCount) {
        try {
            double defaultRate1 = getDefaultRateB(showCount);
            return CorridorConfig.getShowCountFactor(configKey, showCount, defaultRate1);
        } catch (Exception e) {
            return getDefaultRateB(showCount);
        }
    }

    /**
     * Same 3-tier default as {@link #getDefaultRateA}:
     * 0..10 &rarr; 3.0, 11..20 &rarr; 2.8, otherwise &rarr; 2.5.
     */
    private static double getDefaultRateB(int showCount) {
        // Negative counts fall through to the last branch and get 2.5.
        if (showCount >= 0 && showCount <= 10) {
            return 3;
        } else if (showCount >= 11 && showCount <= 20) {
            return 2.8;
        } else {
            return 2.5;
        }
    }
}
