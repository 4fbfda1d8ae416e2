/*
 * Drives the bridge's ad calls end to end against a started game and checks the callbacks the game
 * receives. Each test starts the game in its own temporary folder, makes bridge calls, then waits
 * on the recorded callbacks with await, until or settle, because loads, plays, closes and revenue
 * reports arrive asynchronously. The first test follows a reward ad and an interstitial from load
 * to income, including the revenue event passed on to AppsFlyer. The second toggles the banner and
 * reads its revenue sum.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ad.mediation.AdManager;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeAdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void adsLoadPlayAndCloseWithTheirIncome() throws Exception {
        StartedGame game = StartedGame.start(folder.getRoot());
        SDKBridge.LoadRewardAd();
        SDKBridge.LoadInterAd();
        assertNotNull(game.await("OnRewardAdLoaded", ""));
        assertNotNull(game.await("OnInterAdLoaded", ""));
        // The loaded callbacks can arrive before the ready flags are read back, so pending looper
        // work is allowed to run first.
        game.settle(100);
        assertTrue(SDKBridge.getReadyByAdType("rewardAd"));
        assertTrue(SDKBridge.getReadyByAdType("interAd"));

        // The stand-in pays 0.001 an impression: the game sees eCPM 1.0.
        SDKBridge.callNativeAd("reward_coins", "level_end");
        // await matches on the text, so the scene "level_end" ties this close callback to this
        // particular call.
        JSONObject close = new JSONObject(game.await("OnRewardAdClose", "level_end"));
        assertEquals("true", close.getString("result"));
        assertEquals("1.0", game.last("OnRewardAdPlay"));
        JSONObject income = new JSONObject(game.await("OnAdIncome", "rewardAd"));
        // The income callback carries the per-impression revenue rather than the eCPM, so 0.001 is
        // compared within a small tolerance.
        assertEquals(0.001, income.getDouble("ad_revenue"), 1e-9);

        SDKBridge.callNativeAd("inter", "scene_2");
        assertEquals("true", new JSONObject(game.await("OnInterAdClose", "scene_2")).getString("result"));
        assertEquals("1.0", game.last("OnInterAdPlay"));
        assertNotNull(game.await("OnAdIncome", "interAd"));

        // Revenue in the first days of the install goes on to AppsFlyer.
        game.until(SDKBridgeAdsTest::interRevenueSentToAppsFlyer);
        assertTrue(interRevenueSentToAppsFlyer());
    }

    private static boolean interRevenueSentToAppsFlyer() {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // Reads the event list while holding the instance's monitor, so the scan does not
        // interleave with additions made under the same lock.
        synchronized (appsFlyer) {
            return appsFlyer.events.stream().anyMatch(
                    event -> "s_ad_revenue_to_af".equals(event.get("event")) && "interAd".equals(event.get("adType")));
        }
    }

    @Test
    public void bannerShowsHidesAndHandsOverItsRevenue() throws Exception {
        StartedGame game = StartedGame.start(folder.getRoot());
        SDKBridge.ShowBanner();
        game.until(() -> AdManager.bannerManager.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, AdManager.bannerManager.getVisibility());
        SDKBridge.HideBanner();
        game.settle(100);
        assertEquals(View.GONE, AdManager.bannerManager.getVisibility());
        SDKBridge.ShowBanner();
        game.settle(100);
        assertEquals(View.VISIBLE, AdManager.bannerManager.getVisibility());

        // The banner revenue arrives after the visibility changes, so the test waits for the
        // shared sum to turn positive before reading it.
        game.until(() -> SDKManager.getInstance().bannerRevenueSum.get() > 0);
        assertEquals(0.001, SDKBridge.getBannerRevenueSum(), 1e-9);
        // Reading the sum through the bridge also resets it: the first call returns 0.001 and a
        // second call returns 0.
        assertEquals(0, SDKBridge.getBannerRevenueSum(), 0);
    }
}
