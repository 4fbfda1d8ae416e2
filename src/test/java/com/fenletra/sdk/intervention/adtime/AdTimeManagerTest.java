package com.fenletra.sdk.intervention.adtime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.tencent.mmkv.MMKV;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdTimeManagerTest {

    @Test
    public void realShowTimeLeavesOutTheTimeInBackground() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ActivityController<Activity> adPage = Robolectric.buildActivity(Activity.class).setup();
        TalneTixManager.getInstance().init(adPage.get(), true, null);
        AdqWAdConfig config = new AdqWAdConfig();
        config.networkName = "AppLovin";

        AdTimeManager.getInstance().showAd(adPage.get(), config);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        adPage.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        adPage.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        JSONObject stats = new JSONObject();
        AdTimeManager.getInstance().addRealAdShowTime(stats);
        assertEquals(7000, stats.getLong("s_ad_real_show_duration"));
        assertEquals(10000, stats.getLong("s_ad_real_total_time"));
        assertEquals(3000, stats.getLong("s_ad_diff_total_time"));
        assertEquals(1, stats.getInt("s_ad_go_background_count"));
    }
}
