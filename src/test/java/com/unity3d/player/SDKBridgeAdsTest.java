package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ad.mediation.AdManager;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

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
        game.settle(300);
        assertNotNull(game.last("OnRewardAdLoaded"));
        assertNotNull(game.last("OnInterAdLoaded"));
        assertTrue(SDKBridge.getReadyByAdType("rewardAd"));
        assertTrue(SDKBridge.getReadyByAdType("interAd"));

        // The stand-in pays 0.001 an impression: the game sees eCPM 1.0.
        SDKBridge.callNativeAd("reward_coins", "level_end");
        game.settle(300);
        assertEquals("1.0", game.last("OnRewardAdPlay"));
        JSONObject close = new JSONObject(game.last("OnRewardAdClose"));
        assertEquals("true", close.getString("result"));
        assertEquals("level_end", close.getString("s_ad_sceneid"));
        JSONObject income = new JSONObject(game.last("OnAdIncome"));
        assertEquals("rewardAd", income.getString("ad_type"));
        assertEquals(0.001, income.getDouble("ad_revenue"), 1e-9);

        SDKBridge.callNativeAd("inter", "scene_2");
        game.settle(300);
        assertEquals("1.0", game.last("OnInterAdPlay"));
        assertEquals("scene_2", new JSONObject(game.last("OnInterAdClose")).getString("s_ad_sceneid"));
        assertEquals("interAd", new JSONObject(game.last("OnAdIncome")).getString("ad_type"));

        // Revenue in the first days of the install goes on to AppsFlyer.
        boolean toAppsFlyer = false;
        for (Map<String, Object> event : AppsFlyerLib.getInstance().events) {
            toAppsFlyer |= "s_ad_revenue_to_af".equals(event.get("event")) && "interAd".equals(event.get("adType"));
        }
        assertTrue(toAppsFlyer);
    }

    @Test
    public void bannerShowsHidesAndHandsOverItsRevenue() throws Exception {
        StartedGame game = StartedGame.start(folder.getRoot());
        SDKBridge.ShowBanner();
        game.settle(300);
        assertEquals(View.VISIBLE, AdManager.bannerManager.getVisibility());
        SDKBridge.HideBanner();
        game.settle(100);
        assertEquals(View.GONE, AdManager.bannerManager.getVisibility());
        SDKBridge.ShowBanner();
        game.settle(100);
        assertEquals(View.VISIBLE, AdManager.bannerManager.getVisibility());

        assertEquals(0.001, SDKBridge.getBannerRevenueSum(), 1e-9);
        assertEquals(0, SDKBridge.getBannerRevenueSum(), 0);
    }
}
