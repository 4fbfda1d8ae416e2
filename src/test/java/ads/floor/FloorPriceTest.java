/*
 * Checks how CorridorEcpmHelper turns a stored last eCPM and the remote multi_scope factors into a
 * floor price, which it either reports to a PositionListener or releases. setUp opens a fresh
 * store, parses a single multi_scope entry for "unit" and zeroes the default eCPMs and the
 * install-hour setting. Each test's numbers therefore come only from the last eCPM it saves and
 * any config it adds. The listener keeps every floor in call order and sets a flag on a release.
 */
package ads.floor;

import static ads.StrategyRig.adwaynum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.remoteconfig.AdFrequencyConfig;
import listener.PositionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floor price that a tier sets: last eCPM times the remote factors, or released. */
@RunWith(RobolectricTestRunner.class)
public class FloorPriceTest {
    /**
     * Each y passed to onPositionChanged, in call order, so floors.get(0) is the first floor that
     * was set.
     */
    private final List<Double> floors = new ArrayList<>();
    private boolean released;
    private final PositionListener listener = new PositionListener() {
        @Override
        public void onPositionChanged(double x, double y) {
            floors.add(y);
        }

        @Override
        public void onPositionReleased() {
            released = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        FreshStore.open();
        AdFrequencyConfig.parseSubConfigs(new JSONObject(
                "{\"multi_scope\":{\"unit\":{\"fail_factor\":0.5,\"floor_factor\":0.8,\"floor_factor2\":0.9,\"count\":2}}}"));
        AdFrequencyConfig.installHourInterstitial = 0;
        // Zeroed here so every test starts from the same defaults, whatever an earlier test left
        // in these statics.
        CorridorEcpmHelper.defaultShowEcpm = 0;
        CorridorEcpmHelper.defaultLashEcpm = 0;
        // A first open of now puts each test inside the first-day window unless the test moves
        // this time back.
        AdDataStore.getInstance().firstOpenTime = System.currentTimeMillis();
    }

    @Test
    public void lastEcpmTimesRemoteFactorsGivesTheFloor() {
        AdDataStore.saveRewardLastEcpm(adwaynum(), 2.0);
        // 2.0 x fail_factor 0.5 x floor_factor 0.8 ^ (4 failures / count 2)
        CorridorEcpmHelper.applyRewardCorridor("unit", 1.5, 1.5, 1, 4, listener);
        assertEquals(0.64, floors.get(0), 1e-9);
    }

    @Test
    public void noEcpmToStartFromReleasesTheFloor() {
        AdDataStore.saveRewardLastEcpm(adwaynum(), 0.0);
        // With a saved last eCPM of 0.0 there is nothing to scale, so the helper releases the
        // floor and sets none.
        CorridorEcpmHelper.applyDailyDefaultCorridor("unit", 1.0, 2, 0, listener);
        assertTrue(released);
        assertTrue(floors.isEmpty());
    }

    @Test
    public void pastTheInstallWindowTheFailFactorTakesOverFromFloorFactor2() {
        AdDataStore.saveInterLastEcpm(adwaynum(), 2.0);
        // The app was just opened, so the floor is 2.0 times floor_factor2 0.9, which gives 1.8.
        CorridorEcpmHelper.applyEcpmCorridorWithLimit("unit", 1.0, 2, 0, listener);
        // 49 hours back is beyond the install window, so the same call now gives 2.0 times
        // fail_factor 0.5, which is 1.0.
        AdDataStore.getInstance().firstOpenTime = System.currentTimeMillis() - 49 * 3600_000L;
        CorridorEcpmHelper.applyEcpmCorridorWithLimit("unit", 1.0, 2, 0, listener);
        assertEquals(1.8, floors.get(0), 1e-9);
        assertEquals(1.0, floors.get(1), 1e-9);
    }

    @Test
    public void withoutLastEcpmTheDailyFloorOfTheFirstDayApplies() throws Exception {
        AdDataStore.saveInterLastEcpm(adwaynum(), 0.0);
        // With no last eCPM the daily floor is used: firstOpenTime is now, so in_24h floor1 3.0
        // applies rather than out_24h's 1.0.
        CorridorConfig.applyConfig(new JSONObject(
                "{\"business_corridor\":{\"unit\":{\"in_24h\":{\"floor1\":3.0},\"out_24h\":{\"floor1\":1.0}}}}"));
        CorridorEcpmHelper.applyEcpmCorridor("unit", 1, 2, 0, listener);
        assertEquals(3.0, floors.get(0), 1e-9);
        assertFalse(released);
    }
}
