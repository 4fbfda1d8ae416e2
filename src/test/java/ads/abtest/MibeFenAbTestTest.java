/*
 * Checks how the MibeFen banner and inter-reward helpers read the A/B layers held by
 * HsAbTestManager. A present, enabled layer turns its store switch on and keeps its group key as a
 * local value. A missing layer turns the switch off and keeps no key.
 */
package ads.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import com.fenletra.sdk.hsabtest.v2base.HsAbTestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The init answer's A/B layer switches MibeFen on, and the group taken goes back to the server. */
@RunWith(RobolectricTestRunner.class)
public class MibeFenAbTestTest {

    @Before
    public void openStore() throws Exception {
        FreshStore.open();
    }

    @Test
    public void groupOfTheLayerSetsTheSwitchAndIsSentBack() throws Exception {
        // The input the banner helper reads: layer ADQB2 with ab_key ADQB2_0202 and is_enable
        // true.
        HsAbTestManager.getInstance().setAllAbTestJsonObj(new JSONObject(
                "{\"ADQB2\":{\"ab_key\":\"ADQB2_0202\",\"is_enable\":true}}"));
        MibeFenBannerHelper.getInstance().getConfigFromDatatester();
        assertTrue(AdDataStore.getInstance().getBoolean("is_mibefen_open_for_banner", false));
        assertEquals("ADQB2_0202", HsAbTestManager.getInstance().getLocalAbTestKeyValue().getString("ADQB2"));
    }

    @Test
    public void withoutTheLayerThePlaceholderGroupSwitchesOff() {
        HsAbTestManager.getInstance().resetAbTestJsonObj();
        MibeFenInterRewardHelper.getInstance().getConfigFromDatatester();
        assertFalse(MibeFenInterRewardHelper.isCompleteLoadData01MibeFenForInterAndReward);
        // The read passes a default of true, so getting false proves that false was written rather
        // than the key being left unset.
        assertFalse(AdDataStore.getInstance().getBoolean("is_mibefen_open_for_inter_and_reward", true));
        // With the layer absent, no ADQC3 group key is kept.
        assertFalse(HsAbTestManager.getInstance().getLocalAbTestKeyValue().has("ADQC3"));
    }
}
