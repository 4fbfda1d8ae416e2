/*
 * Drives the app's ad revenue reporters with AdStats whose ecpm is the revenue, and counts the
 * events recorded in AppsFlyerLib.getInstance().events. setUp makes the store look like a fresh
 * install with its sums reset and is_open_af_revenue on, then initialises GlDataManager. Each test
 * counts its events relative to a count taken at its start, so entries left by earlier tests do
 * not affect the result. The assertions check that each event fires once when summed revenue
 * crosses its threshold, and not again right after.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.adstore.AdDataStore;
import app.report.AdStats;
import app.util.UserDayStats;

import com.appsflyer.AppsFlyerLib;
import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.datareport.core.api.LizDataInitConfig;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remoteconfig.AdRevenueReporter;

@RunWith(RobolectricTestRunner.class)
public class RevenueEventsTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdDataStore store = AdDataStore.getInstance();
        // The store is initialised before any of its fields or keys are written.
        store.init(app);
        // A fresh install: the first hours and days after it, with no revenue summed yet.
        store.firstOpenTime = System.currentTimeMillis();
        UserDayStats.installTime = System.currentTimeMillis();
        // Resets these sums to "0.0" so that revenue from earlier tests does not carry into this
        // one.
        for (String sum : new String[] {"J_Revenue_Cache_70.05", "j_hour_168_af_fb_ecpm_sum", "af_purchase0.99"}) {
            store.putStringSafe(sum, "0.0");
        }
        store.getMmkv().putString("key_max_af_purchase", "");
        store.getMmkv().putString("key_s_ad_revenue_to_af13", "");
        store.getMmkv().putBoolean("is_open_af_revenue", true);
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "th-app";
        config.appsflyerAppId = "af-key";
        // Initialised last, after the store is prepared.
        GlDataManager.init(app, config, null);
    }

    private static AdStats ad(AdStats.AdFormat2 type, double revenue) {
        AdStats ad = new AdStats();
        ad.adType = type;
        ad.ecpm = revenue;
        return ad;
    }

    /**
     * Counts the entries whose "event" equals name.
     */
    private static int afCount(String name) {
        int n = 0;
        for (Map<String, Object> e : AppsFlyerLib.getInstance().events) {
            n += name.equals(e.get("event")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns af_revenue of the last matching entry, or -1 when there is none. The Double cast
     * throws if that value has another type.
     */
    private static double lastAfRevenue(String name) {
        double revenue = -1;
        for (Map<String, Object> e : AppsFlyerLib.getInstance().events) {
            if (name.equals(e.get("event"))) {
                revenue = (Double) e.get("af_revenue");
            }
        }
        return revenue;
    }

    @Test
    public void day7EventFiresOnceWhenSummedRevenueCrossesThreshold() {
        // First ad: 0.03 is below 0.05, so nothing fires. Second ad: 0.03 + 0.03 = 0.06 reaches
        // 0.05, so the event fires once with af_revenue 0.06. The sum then starts again, and a
        // lone 0.01 stays below the threshold.
        String event = "s_custom1_revenue_day7"; // threshold 0.05 in the first 7 days
        int before = afCount(event);
        SDKKeybehaviors.evenue.upload_revenue(ad(AdStats.AdFormat2.rewardAd, 0.03));
        assertEquals(before, afCount(event));
        SDKKeybehaviors.evenue.upload_revenue(ad(AdStats.AdFormat2.rewardAd, 0.03));
        assertEquals(before + 1, afCount(event));
        assertEquals(0.06, lastAfRevenue(event), 1e-9);
        // The sum starts again: one more small ad does not fire it.
        SDKKeybehaviors.evenue.upload_revenue(ad(AdStats.AdFormat2.rewardAd, 0.01));
        assertEquals(before + 1, afCount(event));
    }

    @Test
    public void hour168EventFiresOnceOverTheCountryThreshold() {
        // countryCode is static and stays "US" for any later test.
        SDKManager.countryCode = "US"; // 0.05
        String event = "s_ad_revenue_to_af_fb";
        int before = afCount(event);
        // The same trace as day 7 applies: 0.03, then 0.06 crosses 0.05 and fires once with 0.06,
        // and a third 0.03 adds no event.
        SDKKeybehaviors.evenue.upload_s_ad_revenue_to_af_fb(ad(AdStats.AdFormat2.interAd, 0.03));
        assertEquals(before, afCount(event));
        SDKKeybehaviors.evenue.upload_s_ad_revenue_to_af_fb(ad(AdStats.AdFormat2.interAd, 0.03));
        assertEquals(before + 1, afCount(event));
        assertEquals(0.06, lastAfRevenue(event), 1e-9);
        SDKKeybehaviors.evenue.upload_s_ad_revenue_to_af_fb(ad(AdStats.AdFormat2.interAd, 0.03));
        assertEquals(before + 1, afCount(event));
    }

    @Test
    public void firstDaysPurchaseFiresOncePerCrossingForAHighFirstInterstitial() throws Exception {
        int before = afCount("af_purchase");
        // Saves a revenue_20 of 0.5, which the 0.6 interstitial below reaches.
        AdRevenueReporter.saveAdRevenueData(new JSONObject("{\"revenue_info\":{\"revenue_20\":0.5}}"));
        // The first interstitial reaches revenue_20: the 0.99 purchase target is on.
        AdRevenueReporter.reportAdRevenue(ad(AdStats.AdFormat2.interAd, 0.6));
        assertEquals(before, afCount("af_purchase"));
        // Banners never count toward it.
        AdRevenueReporter.reportAdRevenue(ad(AdStats.AdFormat2.bannerAd, 0.5));
        assertEquals(before, afCount("af_purchase"));
        // The banner's 0.5 is not counted, so the sum goes from 0.6 to 1.0, crosses 0.99 and fires
        // one af_purchase with revenue 0.99. The next 0.4 brings no second event.
        AdRevenueReporter.reportAdRevenue(ad(AdStats.AdFormat2.rewardAd, 0.4));
        assertEquals(before + 1, afCount("af_purchase"));
        assertEquals(0.99, lastAfRevenue("af_purchase"), 1e-9);
        AdRevenueReporter.reportAdRevenue(ad(AdStats.AdFormat2.rewardAd, 0.4));
        assertEquals(before + 1, afCount("af_purchase"));
    }

    @Test
    public void thresholdRevenueEventIsReportedOncePerCrossing() {
        String event = "s_ad_revenue_to_af14";
        int before = afCount(event);
        // A single call with 0.02 revenue is expected to log the event exactly once.
        SDKKeybehaviors.uploadPublic.upload_thresholdRevenue(ad(AdStats.AdFormat2.interAd, 0.02), "appLovin", event, 0, 0.01, 1, true, true, false);
        assertEquals(before + 1, afCount(event));
    }

    @Test
    public void unreadableStoredSumCountsAsZero() {
        AdDataStore.getInstance().putStringSafe("s_test_sum", "not a number");
        // The stored text is not a number and counts as zero, so the sum is 0 + 0.25 = 0.25, which
        // is stored back as "0.25".
        BigDecimal sum = SDKKeybehaviors.uploadPublic.recordAdForOtherEvents(ad(AdStats.AdFormat2.rewardAd, 0.25), "s_test_sum");
        assertEquals(0, new BigDecimal("0.25").compareTo(sum));
        assertEquals("0.25", AdDataStore.getInstance().getString2("s_test_sum", ""));
        // With a null ad the method returns BigDecimal.ZERO. assertEquals uses equals, which
        // compares scale, so a zero of any other scale, such as 0.00, would fail.
        assertEquals(BigDecimal.ZERO, SDKKeybehaviors.uploadPublic.recordAdForOtherEvents(null, "s_test_sum"));
    }
}
