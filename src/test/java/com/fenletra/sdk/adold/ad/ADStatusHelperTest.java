/*
 * Checks that ADStatusHelper parses its ad limit setting and reports an auto close status when a
 * shown ad has been clicked too often after its time has passed. Robolectric's system clock is
 * advanced instead of waiting, and a listener collects every status the helper reports.
 */
package com.fenletra.sdk.adold.ad;

import static org.junit.Assert.assertEquals;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ADStatusHelperTest {

    private static AdqWAdConfig ad(AdqWAdConfig.AdType type, String network) {
        AdqWAdConfig config = new AdqWAdConfig();
        config.adType = type;
        config.networkName = network;
        return config;
    }

    /**
     * Clicks one at a time, up to ten clicks, and returns how many clicks of this call it took
     * until the close status appears in seen, or -1. seen keeps statuses from earlier calls, which
     * is why it is cleared before the last part.
     */
    private static int clicksUntilAutoClose(ADStatusHelper helper, List<AdStatus> seen, AdqWAdConfig ad, AdStatus close) {
        for (int clicks = 1; clicks <= 10; clicks++) {
            helper.onAdClicked(ad);
            if (seen.contains(close)) return clicks;
        }
        return -1;
    }

    @Test
    public void adLimitsAreParsedAndCloseAnAdClickedTooOftenAfterItsTime() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ADStatusHelper helper = ADStatusHelper.getInstance();
        List<AdStatus> seen = new ArrayList<>();
        helper.registerListener((status, config) -> seen.add(status));
        // interstitial: 30 s, high 1, low 3; reward: 50 s, high 2, low 4
        helper.updateAdLimit("30000:1:3,50000:2:4");

        AdqWAdConfig reward = ad(AdqWAdConfig.AdType.rewardAd, "AppLovin");
        helper.onAdShowSuccess(reward);
        helper.onAdClicked(reward);
        // 51 s is past the 50 s reward time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(51));
        // five clicks in all: more than the low limit of 4
        assertEquals(4, clicksUntilAutoClose(helper, seen, reward, AdStatus.ON_AUTO_CLOSE_REWARD_AD));

        AdqWAdConfig interstitial = ad(AdqWAdConfig.AdType.interstitialAd, "ironSource");
        helper.onAdShowSuccess(interstitial);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        helper.onAdClicked(interstitial);
        helper.onAdClicked(interstitial);
        // 20 s is still inside the 30 s interstitial time, so two clicks close nothing.
        assertEquals(false, seen.contains(AdStatus.ON_AUTO_CLOSE_INTERSTITIAL_AD));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // three clicks in all: more than the high limit of 1, now past 30 s
        assertEquals(1, clicksUntilAutoClose(helper, seen, interstitial, AdStatus.ON_AUTO_CLOSE_INTERSTITIAL_AD));

        // a setting with no comma turns auto close off
        seen.clear();
        helper.updateAdLimit("off");
        helper.onAdShowSuccess(reward);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        // The reward ad is shown again and 100 s pass, yet ten clicks bring no close.
        assertEquals(-1, clicksUntilAutoClose(helper, seen, reward, AdStatus.ON_AUTO_CLOSE_REWARD_AD));
    }
}
