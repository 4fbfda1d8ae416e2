/*
 * Checks the remote config parsers, which fill static rules, counters and switches from JSONObject
 * sections. One test feeds well-formed sections and reads the results back through the lookup
 * methods; another covers comma-separated ad unit id lists; the last feeds broken sections. There
 * an entry that is not an object leaves the earlier rule in place, and a non-numeric value reads
 * as NaN, 0 or -1. Lookups for unknown or empty unit names return the caller's default.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.flags.ExtraSwitches;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigParsersTest {

    @Test
    public void goodConfigFillsTheRulesAndSwitches() throws Exception {
        AdFrequencyConfig.parseSubConfigs(new JSONObject("{"
                + "\"corridor\":{\"unitA\":{\"floor_factor\":0.8,\"floor_factor2\":0.9,\"floor_factor_retry_attempt\":0.5}},"
                + "\"multi_scope\":{\"unitA\":{\"count\":2.7,\"fail_factor\":0.3,\"floor_factor\":1.1}}}"));
        assertEquals(0.8, FloorFactorConfig.floorFactorFor("unitA", 1.0), 0);
        assertEquals(0.9, FloorFactorConfig.floorFactor2For("unitA", 1.0), 0);
        assertEquals(0.5, FloorFactorConfig.floorFactorRetryFor("unitA", 1.0), 0);
        // count 2.7 is truncated to 2; an empty unit name falls back to the default 9 just as an
        // unknown one does.
        assertEquals(2, MultiScopeConfig.countFor("unitA", 9));
        assertEquals(0.3, MultiScopeConfig.failFactorFor("unitA", 9), 0);
        assertEquals(1.0, FloorFactorConfig.floorFactorFor("unknown", 1.0), 0);
        assertEquals(9, MultiScopeConfig.countFor("", 9));

        AdFrequencyConfig.parseRetryCounts(new JSONObject("{\"is_retry_count\":3,\"rv_retry_count\":4}"));
        AdFrequencyConfig.parseNumberDoubles(new JSONObject("{\"rv_number_double2\":1.5}"));
        assertEquals(3, AdFrequencyConfig.retryCountInterstitial);
        assertEquals(1.5, AdFrequencyConfig.rewardNumber2, 0);

        AbTestParams.parseAbTest(new JSONObject("{\"interstitial\":{\"is_extra_abtest\":\"is_extra_12002\"},"
                + "\"reward\":{\"rv_extra_abtest\":\"other\"}}"));
        // The value is_extra_12002 turns the interstitial switch on; "other" leaves the reward
        // switch off.
        assertTrue(ExtraSwitches.isExtra12002Enabled());
        assertFalse(ExtraSwitches.isRvExtra12002Enabled());

        // The delay is read from the nested path game_start_delay_sec, reward, delay_sec.
        GameStartDelayConfig.parseDelaySec(new JSONObject("{\"game_start_delay_sec\":{\"reward\":{\"delay_sec\":12}}}"));
        assertEquals(12, GameStartDelayConfig.getDelaySec());
    }

    @Test
    public void disableListsMatchIdsInsideTheConfiguredText() throws Exception {
        AutoRetryDisableConfig.parseAutoRetryDisable(new JSONObject("{\"rv_disable_auto_retry_ad_unit_ids\":\"id1,id2\"}"));
        B2bDisableConfig.parseB2bDisable(new JSONObject("{\"is_disable_b2b_ad_unit_ids\":\"id3\"}"));

        // id2 counts as listed because it is one of the ids in the text id1,id2; id9 is not.
        assertTrue(AutoRetryDisableConfig.isRewardAutoRetryDisabled("id2"));
        assertFalse(AutoRetryDisableConfig.isRewardAutoRetryDisabled("id9"));
        // A missing key is read as "", which no longer means "unconfigured".
        assertTrue(AutoRetryDisableConfig.hasInterstitialDisableList());
        assertTrue(B2bDisableConfig.hasInterstitialB2bIds());
        assertEquals("", B2bDisableConfig.rewardDisableB2bIds);
    }

    @Test
    public void brokenSectionsAreSkippedOrReadAsZero() throws Exception {
        FloorFactorConfig.loadRules(new JSONObject("{\"keep\":{\"floor_factor\":0.7}}"));
        // The second load gives "keep" a string and "bad" a factor of "x": keep stays 0.7 from the
        // first load, and bad's factor reads NaN.
        FloorFactorConfig.loadRules(new JSONObject("{\"keep\":\"not an object\",\"bad\":{\"floor_factor\":\"x\"}}"));
        assertEquals(0.7, FloorFactorConfig.floorFactorFor("keep", 1.0), 0);
        assertTrue(Double.isNaN(FloorFactorConfig.floorFactorFor("bad", 1.0)));
        // A rule without the factor answers 0, not the caller's default.
        assertEquals(0.0, FloorFactorConfig.floorFactor2For("bad", 1.0), 0);

        AdFrequencyConfig.parseRetryCounts(new JSONObject("{\"is_retry_count\":5}"));
        AdFrequencyConfig.parseRetryCounts(new JSONObject("{\"is_retry_count\":\"many\"}"));
        // The non-numeric "many" replaces the earlier 5 with 0 rather than being ignored.
        assertEquals(0, AdFrequencyConfig.retryCountInterstitial);

        AdFrequencyConfig.parseSubConfigs(new JSONObject("{\"corridor\":[1,2],\"multi_scope\":\"x\"}"));
        AdFrequencyConfig.parseSubConfigs(null);
        // An array, a string or a null root leaves the corridor rules loaded earlier untouched.
        assertEquals(0.7, FloorFactorConfig.floorFactorFor("keep", 1.0), 0);

        GameStartDelayConfig.parseDelaySec(new JSONObject("{\"game_start_delay_sec\":{\"reward\":{\"delay_sec\":\"soon\"}}}"));
        assertEquals(-1, GameStartDelayConfig.getDelaySec());
    }
}
