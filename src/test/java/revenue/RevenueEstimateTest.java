/*
 * Checks the revenue estimates against fixed configs. For "unit", the multi_scope config sets
 * fail_factor 0.5, floor_factor 0.8 and count 2, and the corridor sets a floor_factor of 2.0 for
 * every show count. The last eCPM is 4.0 for both interstitial and rewarded ads. A unit with no
 * corridor ("other") falls back to default rates.
 */
package revenue;

import static ads.StrategyRig.adwaynum;

import static org.junit.Assert.assertEquals;

import ads.floor.CorridorConfig;
import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.adstore.ShowCountStore;
import app.remoteconfig.AdFrequencyConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The revenue estimates that the tiers bid with. */
@RunWith(RobolectricTestRunner.class)
public class RevenueEstimateTest {

    @Before
    public void setUp() throws Exception {
        FreshStore.open();
        AdFrequencyConfig.parseSubConfigs(new JSONObject(
                "{\"multi_scope\":{\"unit\":{\"fail_factor\":0.5,\"floor_factor\":0.8,\"count\":2}}}"));
        CorridorConfig.applyConfig(new JSONObject(
                "{\"business_corridor\":{\"unit\":{\"show_count_data\":[{\"[0-+∞]\":{\"floor_factor\":2.0}}]}}}"));
        AdDataStore.saveInterLastEcpm(adwaynum(), 4.0);
        AdDataStore.saveRewardLastEcpm(adwaynum(), 4.0);
        // The flag is static, so it is reset here to keep a cap marked in one test from changing
        // the next.
        BoostedRevenueEstimator.capReachedB = false;
    }

    @Test
    public void estimateIsTheShowCountRateTimesTheLastEcpm() {
        // The expected values come from rate × last eCPM: 2.0 × 4.0 = 8.0 for "unit", and 12.0 /
        // 4.0 gives a default rate of 3.0 for "other".
        assertEquals(8.0, RevenueEstimator.estimateRevenueA("inter", "unit"), 1e-9);
        // no corridor for the unit: the default rate of the first ten shows
        assertEquals(12.0, RevenueEstimator.estimateRevenueA("inter", "other"), 1e-9);
    }

    @Test
    public void boostedEstimateLosesItsBoostOnceTheCapIsReached() {
        int today = ShowCountStore.getRewardShowToday();
        // For a rewarded ad with no corridor: base rate 2.5 × eCPM 4.0 × boost 1.5 = 15.0 while
        // the cap is not reached.
        assertEquals(2.5 * 4.0 * 1.5, BoostedRevenueEstimator.estimateRevenueB("reward", "other"), 1e-9);
        // Marking the cap drops the boost to 2.5 × 4.0 = 10.0 and also adds one to today's reward
        // show count, as the last assert expects.
        BoostedRevenueEstimator.markCapReachedB();
        assertEquals(2.5 * 4.0, BoostedRevenueEstimator.estimateRevenueB("reward", "other"), 1e-9);
        assertEquals(today + 1, ShowCountStore.getRewardShowToday());
    }

    @Test
    public void startCounterEstimateAppliesTheFailFactorAndTheShowDiscount() {
        // 4.0 x fail_factor 0.5 x floor_factor 0.8 ^ (4 / count 2)
        assertEquals(1.28, AdStartCounter.calcRevenueA("inter", "unit", 1.0, 2, 4), 1e-9);
        // every count-th show is discounted by floor_factor
        assertEquals(8.0, AdStartCounter.applyFrequencyDiscount("inter", "unit", 10.0, 3, 4), 1e-9);
        // With count 2, show 4 is a multiple of count, so 10.0 × 0.8 = 8.0; show 5 is not, so 10.0
        // is left unchanged.
        assertEquals(10.0, AdStartCounter.applyFrequencyDiscount("inter", "unit", 10.0, 3, 5), 1e-9);
    }
}
