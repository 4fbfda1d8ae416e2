package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AdNetworkConfig;
import p.haeg.ads.AhConfigHolder;
import p.haeg.ads.ConfigManager;

/**
 * A Prebid rewarded ad mediated by MAX goes in through MibeFen; Prebid's controller picks the bid of
 * the bid response by the response id that Prebid's MAX integration gave the ad, and a block rule on
 * that bid's creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PrebidRewardedVerificationTest {
    private static boolean initialized;

    @Before
    public void initialize() throws InterruptedException {
        if (initialized) return;
        initialized = true;
        // The engine's first config sync sets the network configs afresh (here from a server that
        // isn't there): the test sets its own once the engine tells that it is done.
        System.setProperty("mibefen.server", "http://127.0.0.1:1");
        AtomicBoolean told = new AtomicBoolean();
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { told.set(true); }
                    @Override public void onFailure(InitializationFailureReason reason) { told.set(true); }
                });
        for (int i = 0; i < 3000 && !told.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty("mibefen.server");
    }

    @After
    public void clear() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(null);
        System.clearProperty("max.network");
        System.clearProperty("prebid.ad");
    }

    private static AdStateResult loadRewarded(String unit, String responseId) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit);
        // As Prebid's MAX integration does once the bid is in.
        ad.setLocalExtraParameter("PrebidMaxMediationAdapterExtraResponseId", responseId);
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, new NetworkAdVerificationTest.Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getRewardedResult(ad).getAdStateResult();
    }

    private static String bid(String impId, String creativeId) {
        return "{\"impid\":\"" + impId + "\",\"crid\":\"" + creativeId + "\",\"adm\":\"<VAST version=\\\"3.0\\\"></VAST>\"}";
    }

    @Test
    public void prebidRewardedIsBlockedByTheCreativeOfItsBid() throws Exception {
        System.setProperty("max.network", "Prebid");
        System.setProperty("prebid.ad", "{\"id\":\"auction-1\",\"seatbid\":[{\"bid\":["
                + bid("imp-1", "prebid-creative-1") + "," + bid("imp-2", "prebid-creative-2") + "]}]}");
        ConfigManager.getInstance().setConfig(AdSdk.PREBID, AdFormat.REWARDED, new AdNetworkConfig(new JSONObject()));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"prebid-creative-1\"]}"));

        assertEquals(AdStateResult.BLOCKED, loadRewarded("prebid-blocked", "imp-1"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("prebid-clean", "imp-2"));
    }
}
