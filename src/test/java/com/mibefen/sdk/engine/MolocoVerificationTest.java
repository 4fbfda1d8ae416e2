package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static com.mibefen.sdk.engine.EngineRig.loadRewarded;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Moloco's interstitial and rewarded ads, mediated by MAX, go in through MibeFen; Moloco's controllers
 * find Moloco's ad in MAX's ad within the depth that the engine's Moloco config gives, read the creative
 * from its response, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MolocoVerificationTest {
    private static final String NETWORKS = "{\"MOLOCO\": {"
            + "\"interstitial\": {\"w_b_r\": {\"md\": 2}},"
            + "\"rewarded\": {\"w_b_r\": {\"md\": 2}}}}";
    private final List<String> properties = new ArrayList<>();

    @Before
    public void start() throws Exception {
        EngineRig.start(NETWORKS, "moloco-creative-1");
    }

    @After
    public void clear() {
        properties.forEach(System::clearProperty);
    }

    /** MAX serves the unit from Moloco, whose ad loads that response. */
    private void serve(String unit, String response) {
        for (String[] setting : new String[][] {{"max.network." + unit, "Moloco"}, {"moloco.ad." + unit, response}}) {
            System.setProperty(setting[0], setting[1]);
            properties.add(setting[0]);
        }
    }

    @Test
    public void molocoInterstitialAndRewardedAdsAreBlockedByTheirOwnCreatives() {
        serve("moloco-inter", "{\"creative_id\": \"moloco-creative-1\", \"adm\": \"<html></html>\"}");
        serve("moloco-rewarded", "{\"creative_id\": \"moloco-creative-1\", \"adm\": \"<html></html>\"}");

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("moloco-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("moloco-rewarded"));
    }
}
