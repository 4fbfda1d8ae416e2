package com.dortara.datareport.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.adstore.AdDataStore;
import com.unity3d.player.App;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlDataManagerTest {
    private static JSONObject last(ThinkingAnalyticsSDK sdk) {
        return sdk.records.get(sdk.records.size() - 1);
    }

    @Test
    public void eventAndSuperPropertyReachEachPlatform() throws Exception {
        // App, the manifest's Application, has set the platforms up with its keys.
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(GlDataManager.thinking.distinctId());

        GlDataManager.setSuperProperties(new JSONObject().put("s_level", 3));
        Map<String, Object> props = new HashMap<>();
        props.put("s_scene", "shop");
        GlDataManager.eventTracking("s_game_event", props);

        ThinkingAnalyticsSDK thinking = ThinkingAnalyticsSDK.sharedInstance(app, App.THINKING_APP_ID, "thinkingdata");
        ThinkingAnalyticsSDK hs = ThinkingAnalyticsSDK.sharedInstance(app, App.THINKING_APP_ID, "hsdata");
        for (ThinkingAnalyticsSDK sdk : new ThinkingAnalyticsSDK[] {thinking, hs}) {
            JSONObject event = last(sdk);
            assertEquals("s_game_event", event.getString("#event_name"));
            assertEquals("shop", event.getJSONObject("properties").getString("s_scene"));
            assertEquals(3, event.getJSONObject("properties").getInt("s_level"));
        }
        List<Bundle> firebaseEvents = FirebaseAnalytics.getInstance(app).events;
        Bundle fbEvent = firebaseEvents.get(firebaseEvents.size() - 1);
        assertEquals("s_game_event", fbEvent.getString("event"));
        assertEquals("shop", String.valueOf(fbEvent.get("s_scene")));
        assertEquals("3", String.valueOf(fbEvent.get("s_level")));
        Map<String, Object> afEvent = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("s_game_event", afEvent.get("event"));
        assertEquals("shop", afEvent.get("s_scene"));

        // An unset super property leaves the next events of ThinkingData and Firebase.
        GlDataManager.unsetSuperProperty("s_level");
        GlDataManager.eventTracking("s_after_unset", null);
        assertFalse(last(thinking).getJSONObject("properties").has("s_level"));
        assertFalse(firebaseEvents.get(firebaseEvents.size() - 1).containsKey("s_level"));

        // A profile call reaches ThinkingData and HS data alike.
        GlDataManager.thinking.user_uniqAppend(new JSONObject().put("s_tags", "a"));
        assertEquals("user_uniq_append", last(thinking).getString("#type"));
        assertEquals("user_uniq_append", last(hs).getString("#type"));

        // Once AppsFlyer starts, its attribution comes back to the game's callback, which keeps it.
        GlDataManager.appsflyer.start(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Organic", new JSONObject(AdDataStore.getInstance().getString2("appsflyer_ad", "{}")).getString("af_status"));
    }
}
