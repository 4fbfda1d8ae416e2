/*
 * Loads MAX interstitial and rewarded ads served by AdColony or AppLovin through EngineRig, after
 * system properties keyed by unit name set up what each ad holds. Creatives adc-1 and al-1 are on
 * the block list and must come back BLOCKED, while the others must come back VERIFIED.
 */
package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static com.mibefen.sdk.engine.EngineRig.loadRewarded;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdColony's and AppLovin's own interstitial and rewarded ads, mediated by MAX, go in through
 * MibeFen; the network's controller reads the creative from the network's ad inside MAX's ad (MAX's
 * own creative id is another), and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAppLovinVerificationTest {
    /**
     * Only these units have their properties removed after each test, so a unit used in a test but
     * missing here keeps its property for later tests in the same JVM.
     */
    private static final String[] UNITS = {"blocked-inter", "clean-inter", "blocked-rewarded"};

    @Before
    public void initialize() throws Exception {
        // The same format config is used for both of AdColony's ad types, and the AdColony ads
        // below nest their creative under "info", the name this config gives in "data".
        String formats = "{\"obj\": {\"md\": 2}, \"data\": {\"me\": \"info\", \"md\": 1}}";
        // EngineRig.start does its work only on the first call in a JVM. This config and block
        // list therefore apply only when this class is the first to start the engine, and
        // otherwise the first class's config stays in force.
        EngineRig.start("{\"ADCOLONY\": {\"interstitial\": " + formats + ", \"rewarded\": " + formats + "},"
                + " \"APPLOVIN\": {\"interstitial\": {\"w_b_r\": {\"md\": 2}}, \"rewarded\": {\"w_b_r\": {\"md\": 2}}}}", "adc-1", "al-1");
    }

    @After
    public void clear() {
        // Cleared so that the network chosen here does not carry into the next test.
        System.clearProperty("max.network");
        for (String unit : UNITS) {
            System.clearProperty("adcolony.ad." + unit);
            System.clearProperty("applovin.adResponse." + unit);
        }
    }

    @Test
    public void adColonyAdsAreBlockedByTheirOwnCreative() throws Exception {
        System.setProperty("max.network", "AdColony");
        System.setProperty("adcolony.ad.blocked-inter", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-1\"}}}");
        System.setProperty("adcolony.ad.clean-inter", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-2\"}}}");
        System.setProperty("adcolony.ad.blocked-rewarded", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-1\"}}}");

        // adc-1 is on the block list and adc-2 is not. The rewarded unit reuses adc-1 to show that
        // the same rule covers both ad types.
        assertEquals(AdStateResult.BLOCKED, loadInterstitial("blocked-inter"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("clean-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("blocked-rewarded"));
    }

    @Test
    public void appLovinAdsAreBlockedByTheirOwnCreative() throws Exception {
        System.setProperty("max.network", "AppLovin");
        System.setProperty("applovin.adResponse.blocked-inter", "{\"creative_id\":\"al-1\"}");
        System.setProperty("applovin.adResponse.clean-inter", "{\"creative_id\":\"al-2\"}");
        System.setProperty("applovin.adResponse.blocked-rewarded", "{\"creative_id\":\"al-1\"}");

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("blocked-inter"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("clean-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("blocked-rewarded"));
    }
}
