package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeBranchesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void adCallsAnswerAtOnceWhileAdsAreNotReadyOrOff() throws Exception {
        // Before the bridge exists, the banner and pause calls that check for it do nothing.
        SDKBridge.HideBanner();
        SDKBridge.onPause();
        SDKBridge.forbideOnlineBanner();

        // No start answer: the ad SDK waits for its fallback, so nothing is ready yet.
        StartedGame game = StartedGame.start(folder.getRoot(), false);
        assertFalse(SDKManager.getInstance().getAdSdkInit());
        SDKBridge.LoadInterAd();
        SDKBridge.callNativeAd("inter", "scene_1");
        SDKBridge.callNativeAd("reward_coins", "scene_2");
        game.settle(200);
        assertNull(game.last("OnInterAdLoaded"));
        assertNull(game.last("OnInterAdPlay"));
        JSONObject inter = new JSONObject(game.last("OnInterAdClose"));
        assertEquals("false", inter.getString("result"));
        assertEquals("scene_1", inter.getString("custom"));
        JSONObject reward = new JSONObject(game.last("OnRewardAdClose"));
        assertEquals("false", reward.getString("result"));
        assertEquals("scene_2", reward.getString("s_ad_sceneid"));

        // Ads switched off: the interstitial closes at once, carrying its scene.
        SDKManager.isADShow = false;
        SDKBridge.callNativeAd("inter", "scene_3");
        assertEquals("scene_3", new JSONObject(game.last("OnInterAdClose")).getString("custom"));
        assertNull(game.last("OnInterAdPlay"));
    }
}
