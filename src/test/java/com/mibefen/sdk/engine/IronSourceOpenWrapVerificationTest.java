package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An ironSource interstitial, mediated by MAX, goes in through MibeFen; ironSource's controller reads
 * the creative's JSON that the network's ad in MAX's ad holds, and a block rule on that creative
 * blocks the ad. (OpenWrap's controllers read no network ad under MAX: nothing gives them an extractor.)
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceOpenWrapVerificationTest {
    private static final String UNIT = "ironsource-blocked";

    @Before
    public void start() throws Exception {
        EngineRig.start("{\"IRONSOURCE\": {\"interstitial\": {}}}", "ironsource-creative-1");
        System.setProperty("max.network." + UNIT, "ironSource");
        System.setProperty("ironsource.ad." + UNIT, "{\"creative_id\": \"ironsource-creative-1\", \"title\": \"Play\"}");
    }

    @After
    public void clear() {
        System.clearProperty("max.network." + UNIT);
        System.clearProperty("ironsource.ad." + UNIT);
    }

    @Test
    public void ironSourceInterstitialIsBlockedByItsOwnCreative() {
        assertEquals(AdStateResult.BLOCKED, loadInterstitial(UNIT));
    }
}
