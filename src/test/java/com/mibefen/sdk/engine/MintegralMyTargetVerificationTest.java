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
 * Mintegral's and myTarget's interstitials and myTarget's rewarded ad, mediated by MAX, go in through
 * MibeFen; each network's controller finds the network's ad in MAX's ad, where the engine's config of
 * that network says, reads the creative from it, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralMyTargetVerificationTest {
    private static final String NETWORKS = "{"
            + "\"MINTEGRAL\": {\"interstitial\": {\"vh_obj\": {\"md\": 2}}},"
            + "\"MYTARGET\": {\"interstitial\": {\"obj\": {\"md\": 3}}, \"rewarded\": {\"w_b_r\": {\"md\": 2}}}}";
    private final List<String> properties = new ArrayList<>();

    @Before
    public void start() throws Exception {
        EngineRig.start(NETWORKS, "mintegral-creative-1", "mytarget-creative-1");
    }

    @After
    public void clear() {
        properties.forEach(System::clearProperty);
    }

    /** MAX serves the unit from that network, whose ad loads what the setting gives it. */
    private void serve(String unit, String network, String adSetting, String ad) {
        for (String[] setting : new String[][] {{"max.network." + unit, network}, {adSetting + "." + unit, ad}}) {
            System.setProperty(setting[0], setting[1]);
            properties.add(setting[0]);
        }
    }

    @Test
    public void mintegralAndMyTargetInterstitialsAreBlockedByTheirOwnCreatives() {
        serve("mintegral-blocked", "Mintegral", "mintegral.ad", "{\"id\": \"c1\", \"creative_id\": \"mintegral-creative-1\"}");
        serve("mytarget-blocked", "myTarget", "mytarget.ad", "{\"id\": \"mytarget-creative-1\", \"type\": \"html\"}");

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("mintegral-blocked"));
        assertEquals(AdStateResult.BLOCKED, loadInterstitial("mytarget-blocked"));
    }

    @Test
    public void myTargetRewardedAdIsBlockedByItsOwnCreative() {
        serve("mytarget-rewarded-blocked", "myTarget", "mytarget.ad", "{\"id\": \"mytarget-creative-1\", \"type\": \"html\"}");

        assertEquals(AdStateResult.BLOCKED, loadRewarded("mytarget-rewarded-blocked"));
    }
}
