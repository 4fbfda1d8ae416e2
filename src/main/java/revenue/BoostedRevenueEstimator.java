package revenue;

import ads.floor.CorridorConfig;
import app.adstore.AdDataStore;
import app.adstore.ShowCountStore;
import app.remoteconfig.MultiScopeConfig;

/**
 * Variant of {@link RevenueEstimator} with lower default rates, a discount once today's
 * show count passes the configured limit, and an extra factor that applies until
 * {@link #markCapReachedA()} / {@link #markCapReachedB()} is called.
 */
public abstract class BoostedRevenueEstimator {



    /**
     * Rate from {@link CorridorConfig} for the interstitial show count, defaulting to
     * {@link #getDefaultRateA}.
     */
    public static double getRateA(String configKey, int showCount) {

        try {
            double defaultRate1 = getDefaultRateA(showCount);
            return CorridorConfig.getShowCountFactor(configKey, showCount, defaultRate1);
        } catch (Exception e) {
            return getDefaultRateA(showCount);
        }
    }

    /**
     * 4-tier default on {@code showCount}:
     * <ul>
     *   <li>{@code 0..10}   &rarr; 2.5</li>
     *   <li>{@code 11..20}  &rarr; 2.0</li>
     *   <li>{@code 21..40}  &rarr; 2.0</li>
     *   <li>otherwise       &rarr; 1.5</li>
     * </ul>
     */
    private static double getDefaultRateA(int showCount) {
        // Negative counts, like counts above 40, get 1.5. The 11..20 and 21..40 tiers both give
        // 2.0.
        if (showCount >= 0 && showCount <= 10) {
            return 2.5;
        } else if (showCount >= 11 && showCount <= 20) {
            return 2.0;
        } else if (showCount >= 21 && showCount <= 40) {
            return 2.0;
        } else {
            return 1.5;
        }
    }

    /**
     * Interstitial estimate: {@link #getRateA} times the interstitial last ECPM (or
     * {@code getEcpmLimit()} when not positive), discounted when today's interstitial
     * show count exceeds the configured limit and boosted while {@code capReachedA} is
     * false. Returns -1 on error.
     */
    public static double estimateRevenueA(String placement, String configKey) {
        try {
            double rate = getRateA(configKey, ShowCountStore.getInsertShowNew());
            double lastEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            double ecpm = lastEcpm <= 0 ? AdDataStore.getInstance().getEcpmLimit() : lastEcpm;
            double firstRate = rate * ecpm;

            // Example with the default factors: rate 2.5 × ECPM 4.0 = 10.0. With 11 shows today
            // against a limit of 10, × 0.8 = 8.0. With the cap not reached, × 1.5 = 12.0.
            int insertShowToday = ShowCountStore.getInsertShowToday();
            int sizeLimit = MultiScopeConfig.countFor(configKey, 10);
            // The comparison is strict, so a count exactly at the limit gets no discount.
            if(insertShowToday > sizeLimit)
            {
                firstRate *= MultiScopeConfig.floorFactor2For(configKey, 0.8);
            }
            // The boost applies until markCapReachedA has run. Nothing in this class sets the flag
            // back to false.
            if(!capReachedA)
            {
                firstRate *= MultiScopeConfig.failFactorFor(configKey, 1.5);
            }
            return firstRate;
        } catch (Exception e) {

            return -1;
        }
    }

    public static void markCapReachedA() {
        // Every call also counts an interstitial show for today, not only the first one.
        capReachedA = true;
        ShowCountStore.countInsertShowToday();
    }
    /**
     * volatile, so a flag set on one thread is seen by estimates running on another.
     */
    public static volatile boolean capReachedA = false;
    public static volatile boolean capReachedB = false;
    public static void markCapReachedB() {
        capReachedB = true;
        ShowCountStore.countRewardShowToday();
    }

    /**
     * Rewarded estimate: {@link #getRateB} times the reward last ECPM (or
     * {@code getLastEcpm()} when not positive), discounted when today's reward show
     * count exceeds the configured limit and boosted while {@code capReachedB} is
     * false. Returns -1 on error.
     */
    public static double estimateRevenueB(String placement, String configKey) {
        try {
            double rate = getRateB(configKey,  ShowCountStore.getRewardShowNew());
            double lastEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
            // The fallback here is getLastEcpm. The interstitial path uses getEcpmLimit.
            double ecpm = lastEcpm <= 0 ? AdDataStore.getInstance().getLastEcpm() : lastEcpm;
            double firstRate = rate * ecpm;

            int rewardShowToday = ShowCountStore.getRewardShowToday();
            // Uses the same count and factor lookups as the interstitial path. Only configKey
            // selects them, not the ad type.
            int sizeLimit = MultiScopeConfig.countFor(configKey, 10);
            if(rewardShowToday > sizeLimit)
            {
                firstRate *= MultiScopeConfig.floorFactor2For(configKey, 0.8);
            }
            if(!capReachedB)
            {
                firstRate *= MultiScopeConfig.failFactorFor(configKey, 1.5);
            }
            return firstRate;
        } catch (Exception e) {

            return -1;
        }
    }


    /**
     * Rate from {@link CorridorConfig} for the reward show count, defaulting to
     * {@link #getDefaultRateB}.
     */
    public static double getRateB(String configKey, int showCount) {
        try {
            double defaultRate1 = getDefaultRateB(showCount);
            return CorridorConfig.getShowCountFactor(configKey, showCount, defaultRate1);
        } catch (Exception e) {
            return getDefaultRateB(showCount);
        }
    }

    /**
     * Same 4-tier default as {@link #getDefaultRateA}:
     * 0..10 &rarr; 2.5, 11..40 &rarr; 2.0, otherwise &rarr; 1.5.
     */
    private static double getDefaultRateB(int showCount) {
        // Negative counts, like counts above 40, get 1.5.
        if (showCount >= 0 && showCount <= 10) {
            return 2.5;
        } else if (showCount >= 11 && showCount <= 20) {
            return 2.0;
        } else if (showCount >= 21 && showCount <= 40) {
            return 2.0;
        } else {
            return 1.5;
        }

    }
}
