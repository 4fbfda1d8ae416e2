package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A MAX interstitial added through MibeFen is verified by its controller (a BaseAdController):
 * its detector's AdVerificationSession checks the ad's creative against the block rules that the
 * config sync read from the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MibeFenBlockRuleTest {
    private static MaxInterstitialAd load(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        EngineRig.loadInterstitial(ad);
        return ad;
    }

    @Test
    public void creativeMatchingABlockRuleIsBlockedAndAnotherIsVerified() throws Exception {
        // The block rule comes from the engine's config sync, answered by the stand-in backend.
        EngineRig.start("{}", "bad-creative");
        System.setProperty("max.creative.bad-unit", "bad-creative");
        try {
            AdResult blocked = MibeFen.getInterstitialResult(load("bad-unit"));
            assertEquals(AdStateResult.BLOCKED, blocked.getAdStateResult());
            assertTrue(blocked.getBlockReasons().contains(AdBlockReason.BLOCKED_BY_RULE));

            AdResult verified = MibeFen.getInterstitialResult(load("good-unit"));
            assertEquals(AdStateResult.VERIFIED, verified.getAdStateResult());
            assertTrue(verified.getBlockReasons().isEmpty());
        } finally {
            System.clearProperty("max.creative.bad-unit");
        }
    }
}
