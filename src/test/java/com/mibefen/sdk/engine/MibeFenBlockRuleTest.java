package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AhConfigHolder;

/**
 * A MAX interstitial added through MibeFen is verified by its controller (a BaseAdController):
 * its detector's AdVerificationSession checks the ad's creative against the block rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MibeFenBlockRuleTest {
    private static MaxInterstitialAd load(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd maxAd) {}
            @Override public void onAdDisplayed(MaxAd maxAd) {}
            @Override public void onAdHidden(MaxAd maxAd) {}
            @Override public void onAdClicked(MaxAd maxAd) {}
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
            @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {}
        }, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void creativeMatchingABlockRuleIsBlockedAndAnotherIsVerified() throws Exception {
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(), null);
        AhConfigHolder.INSTANCE.getBlockListConfig().update(
                new JSONObject().put("creative_ids", new JSONArray().put("bad-creative")));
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
