/*
 * Accumulates ad revenue during the first 168 hours after install and sends one AppsFlyer revenue
 * event each time the running total passes a country threshold. upload_s_ad_revenue_to_af_fb
 * checks the install age and sets the shared static threshold. uploadAfFb then adds the
 * impression's ecpm to a sum kept in AdDataStore, and either reports and resets that sum or saves
 * it. Any exception on this path is caught at the top.
 */
package com.unity3d.player;

import android.util.Log;

import app.adstore.AdDataStore;
import app.report.AdStats;
import app.util.UserDayStats;

import com.dortara.datareport.core.api.GlDataManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 前168小时，af回传
 * ecpm 相加到指定值后，发送一次关键行为
 */
public class JKeyBehaviorsHour168 {

    // 关键行为
    static final String keyHour168_AF_FB_Revenue = "j_hour_168_af_fb_ecpm_sum";
    static final private String TAG = "KeyEventHour168";

    /**
     * 根据国家设置的 af 回传阈值
     */
    static double af_fb_value;

    /**
     * Sets the threshold into af_fb_value as a side effect: 0.05 for the six listed codes, 0.01
     * for any other. Callers read the field, not the returned value.
     */
    private static double getHour168RevenueByCountry() {
        switch (SDKManager.countryCode) {
            case "CA":
            case "US":
            case "UK":
            case "AU":
            case "JP":
            case "KR":
                af_fb_value = 0.05;
                break;
            default:
                af_fb_value = 0.01;
                break;
        }

        return 0;
    }

    public static void upload_s_ad_revenue_to_af_fb(AdStats adStats) {
        try {
            int hours = UserDayStats.getHoursSinceInstall();
            if (hours < 168) {
                getHour168RevenueByCountry();
                if (af_fb_value > 0) {
                    uploadAfFb(adStats, af_fb_value);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }


    }

    /**
     * 前168 小时上传
     */
    private static void uploadAfFb(AdStats adStats, double limitArpuValue) {
        double impressionRevenue = adStats.ecpm;
        // The sum is stored scaled by 1000 and rounded to 5 decimals. For example, with threshold
        // 0.01 and ecpm 0.004 per call, the stored values go 4, then 8; at 12 the total is 0.012,
        // which exceeds 0.01, so it is reported and the sum resets to 0.
        double impressionRevenue1000 = impressionRevenue * 1000;

        String ecpm_sum = AdDataStore.getInstance().getString2(keyHour168_AF_FB_Revenue, "0");
        BigDecimal decimal1 = new BigDecimal(ecpm_sum).setScale(5, BigDecimal.ROUND_HALF_UP);

        double adRevenue1000 = decimal1.doubleValue() + impressionRevenue1000;

        double apruTotal = adRevenue1000 / 1000;
        // The test is strictly greater: a total exactly equal to the threshold is kept and carried
        // into the next impression.
        if (apruTotal > limitArpuValue) {
            uploads_af_fb_revenue(apruTotal);
            AdDataStore.getInstance().putStringSafe(keyHour168_AF_FB_Revenue, "0");
        } else {
            //重新计算ecpm
            BigDecimal bigDecimal1 = new BigDecimal(adRevenue1000).setScale(5, BigDecimal.ROUND_HALF_UP);
            AdDataStore.getInstance().putStringSafe(keyHour168_AF_FB_Revenue, bigDecimal1.toString());
        }
    }

    /**
     * 上传Appsflyer关键行为
     */
    private static void uploads_af_fb_revenue(double value) {
        Map<String, Object> date = new HashMap<>();

        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(5, BigDecimal.ROUND_HALF_UP);
        date.put("af_revenue", bigDecimal.doubleValue());
        date.put("af_currency", "USD");
        GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af_fb", date);
        SDKKeybehaviors.thCustomRevenue("appsflyer", "s_ad_revenue_to_af_fb");

    }
}
