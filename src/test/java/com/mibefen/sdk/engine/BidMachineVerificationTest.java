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
 * BidMachine's interstitial and rewarded ads, mediated by MAX, go in through MibeFen; BidMachine's
 * controllers read the creative from BidMachine's ad response within the depth that the engine's
 * BidMachine config gives, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BidMachineVerificationTest {
    private static final String NETWORKS = "{\"BID_MACHINE\": {"
            + "\"interstitial\": {\"w_b_r\": {\"md\": 1}},"
            + "\"rewarded\": {\"w_b_r\": {\"md\": 3}}}}";
    private final List<String> properties = new ArrayList<>();

    @Before
    public void start() throws Exception {
        EngineRig.start(NETWORKS, "bidmachine-creative-1");
    }

    @After
    public void clear() {
        properties.forEach(System::clearProperty);
    }

    /** MAX serves the unit from BidMachine, whose ad loads that response. */
    private void serve(String unit, String response) {
        for (String[] setting : new String[][] {{"max.network." + unit, "BidMachine"}, {"bidmachine.ad." + unit, response}}) {
            System.setProperty(setting[0], setting[1]);
            properties.add(setting[0]);
        }
    }

    @Test
    public void bidMachineInterstitialAndRewardedAdsAreBlockedByTheirOwnCreatives() {
        serve("bidmachine-inter", "{\"creative_id\": \"bidmachine-creative-1\", \"adm\": \"<html></html>\"}");
        serve("bidmachine-rewarded", "{\"creative_id\": \"bidmachine-creative-1\", \"adm\": \"<VAST></VAST>\"}");

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("bidmachine-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("bidmachine-rewarded"));
    }
}
