package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Prebid rewarded ad mediated by MAX goes in through MibeFen; Prebid's controller picks the bid of
 * the bid response by the response id that Prebid's MAX integration gave the ad, and a block rule on
 * that bid's creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PrebidRewardedVerificationTest {
    @Before
    public void initialize() throws Exception {
        EngineRig.start("{\"PREBID\": {\"rewarded\": {}}}", "prebid-creative-1");
    }

    @After
    public void clear() {
        System.clearProperty("max.network");
        System.clearProperty("prebid.ad");
    }

    private static AdStateResult loadRewarded(String unit, String responseId) {
        // As Prebid's MAX integration does once the bid is in.
        MaxRewardedAd.getInstance(unit).setLocalExtraParameter("PrebidMaxMediationAdapterExtraResponseId", responseId);
        return EngineRig.loadRewarded(unit);
    }

    private static String bid(String impId, String creativeId) {
        return "{\"impid\":\"" + impId + "\",\"crid\":\"" + creativeId + "\",\"adm\":\"<VAST version=\\\"3.0\\\"></VAST>\"}";
    }

    @Test
    public void prebidRewardedIsBlockedByTheCreativeOfItsBid() throws Exception {
        System.setProperty("max.network", "Prebid");
        System.setProperty("prebid.ad", "{\"id\":\"auction-1\",\"seatbid\":[{\"bid\":["
                + bid("imp-1", "prebid-creative-1") + "," + bid("imp-2", "prebid-creative-2") + "]}]}");

        assertEquals(AdStateResult.BLOCKED, loadRewarded("prebid-blocked", "imp-1"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("prebid-clean", "imp-2"));
    }
}
