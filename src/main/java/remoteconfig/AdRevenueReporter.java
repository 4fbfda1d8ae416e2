/*
 * Turns per-impression ad revenue into attribution events during the first 7 days after first
 * open. saveAdRevenueData takes a server control object, stores the on/off switch and keeps four
 * revenue thresholds in static fields. reportAdRevenue is called for each impression: it fixes
 * once which events apply by comparing the first interstitial's ecpm with those thresholds,
 * persists each decision, and on every call fires the chosen events. Thresholds live only in
 * memory and start at 0, which disables a tier, so saveAdRevenueData has to run in the process
 * before the first interstitial if any tier is to be chosen.
 */
package remoteconfig;

import android.os.Bundle;

import app.adstore.AdDataStore;
import app.adstore.EventBuilder;
import app.adstore.StringUtil;
import app.report.AdStats;

import com.dortara.datareport.core.api.GlDataManager;
import com.unity3d.player.SDKKeybehaviors;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告收益数据上报
 */
public abstract class AdRevenueReporter {

    // 控制20%广告收益的上报场景
    private static double revenue20Threshold = 0;
    // 控制30%广告收益的上报场景
    private static double revenue30Threshold = 0;
    // 控制50%广告收益的上报场景
    private static double revenue50Threshold = 0;
    // 控制75%广告收益的上报场景
    private static double revenue75Threshold = 0;

    // af_purchase 的上报值
    private static String maxAfPurchase;

    // af10 上报标记，-1：不上报，1：上报
    private static String af10Flag = "";
    // af11 上报标记
    private static String af11Flag = "";
    // af12 上报标记
    private static String af12Flag = "";
    // af13 上报标记
    private static String af13Flag = "";
    // af14 上报标记
    private static String af14Flag = "";
    // af15 上报标记
    private static String af15Flag = "";

    // 记录 hs 国家码
    public static String hsCountryCode = "";


    /**
     * 按阈值上报 af_purchase
     */
    private static void reportThresholdRevenue(AdStats adStat, String saveKey, String purchaseKey, double[] thresholds, String[] safValues) {
        // The decision is stored under saveKey: empty means undecided, "-1" means never report,
        // and any other value is the af_purchase target sum.
        try {
            // This local shadows the static field of the same name, which is set separately below.
            String maxAfPurchase = AdDataStore.getInstance().getMmkv().getString(saveKey, "");

            if (StringUtil.isEmpty(maxAfPurchase)) {
                // Only an interstitial impression may make the decision; other formats leave it
                // undecided and report nothing until one arrives.
                if (adStat.adType == AdStats.AdFormat2.interAd) {

                    // 按阈值顺序检查
                    String reportValue = "-1"; // 默认值，表示不上报
                    // thresholds and safValues are parallel arrays, and the first positive
                    // threshold that ecpm reaches selects the value at the same index. Example:
                    // thresholds {0.05} with values {"0.99"} and ecpm 0.08 gives "0.99"; ecpm
                    // 0.03, or a threshold of 0, leaves "-1".
                    for (int i = 0; i < thresholds.length; i++) {
                        if (thresholds[i] > 0 && adStat.ecpm >= thresholds[i]) {
                            reportValue = safValues[i];
                            break;
                        }
                    }
                    // Persisting the result, including "-1", means the choice is made once and
                    // every later call takes the else branch.
                    AdDataStore.getInstance().getMmkv().putString(saveKey, reportValue);
                    AdRevenueReporter.maxAfPurchase = reportValue;
                    if (!StringUtil.isEqual(reportValue, "-1")) {
                        // The impression that makes the decision also counts toward the first
                        // target.
                        reportAfPurchase(adStat, purchaseKey, Double.parseDouble(reportValue));
                    }
                }
            } else { // 已设置值
                // Once a target is stored, every impression is passed on, and reportAfPurchase
                // itself drops banners and null stats.
                if (StringUtil.isNotEmpty(maxAfPurchase) && !StringUtil.isEqual(maxAfPurchase, "-1")) {
                    reportAfPurchase(adStat, purchaseKey, Double.parseDouble(maxAfPurchase));
                }
            }
        } catch (Exception unused) {
        }
    }


    /**
     * 收到控制策略时，保存数据
     *
     * @param obj
     */
    public static void saveAdRevenueData(JSONObject obj) {
        // A null object leaves all stored and static state unchanged.
        if (obj == null) return;

        try {
            // 控制不上报事件
            if (obj.has("is_af_purchase")) {
                // A false is_af_purchase is saved as the switch that reportAdRevenue reads, and
                // the method stops here, so the thresholds keep their previous values.
                boolean isOpenAfPurchase = obj.getBoolean("is_af_purchase");

                AdDataStore.getInstance().getMmkv().putBoolean("is_open_af_revenue", isOpenAfPurchase);

                if (!isOpenAfPurchase) return;
            }
            // 已过期
            int daysSinceFirstOpen = AdDataStore.getInstance().getDaysSinceFirstOpen();
            // From day 7 on no reporting happens, so new thresholds are not taken.
            if (daysSinceFirstOpen >= 7) {
                return;
            }
            // 初始化值
            AdRevenueReporter.maxAfPurchase = AdDataStore.getInstance().getMmkv().getString("key_max_af_purchase", "");
            // 已处理，不保存数据
            String tmpResetTime = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af13", "");
            // A stored af13 decision means the af13 to af15 flags are already fixed, so thresholds
            // are not loaded.
            if (StringUtil.isNotEmpty(tmpResetTime)) {
                return;
            }
        } catch (Exception e) {
            // 上报读取失败
            try {
                // Any failure in the checks above is reported as an s_channel_result event
                // carrying the exception text. The method then returns without reading thresholds.
                EventBuilder failureBuilder = new EventBuilder();
                failureBuilder.putString("scene_type", "getAdRevenueData_onFailure");
                failureBuilder.putString("scene_msg", e.toString());

                GlDataManager.thinking.eventTracking("s_channel_result", failureBuilder.build());
            } catch (Exception unused) {
            }
            return;
        }

        try {
            // hs 国家码
            if (obj.has("hs_country_code")) {
                AdRevenueReporter.hsCountryCode = obj.optString("hs_country_code", "");
            }

            //广告收益数据
            if (obj.has("revenue_info")) {
                JSONObject revenueInfo = obj.getJSONObject("revenue_info");

                // Each threshold is optional, and a missing key keeps the earlier value. A
                // non-numeric value throws out to the outer catch, so the thresholds after it stay
                // unread while those before it keep their new values.
                if (revenueInfo.has("revenue_20")) {
                    revenue20Threshold = revenueInfo.getDouble("revenue_20");
                }
                if (revenueInfo.has("revenue_30")) {
                    revenue30Threshold = revenueInfo.getDouble("revenue_30");
                }
                if (revenueInfo.has("revenue_50")) {
                    revenue50Threshold = revenueInfo.getDouble("revenue_50");
                }
                if (revenueInfo.has("revenue_75")) {
                    revenue75Threshold = revenueInfo.getDouble("revenue_75");
                }
                try {
                    // The received thresholds and the whole control object are echoed as an
                    // s_channel_result event, and a failure here is ignored.
                    EventBuilder eventBuilders = new EventBuilder();
                    eventBuilders.putString("scene_type", "getAdRevenueData");
                    eventBuilders.put("scene_msg", revenueInfo);
                    eventBuilders.put("scene_code", obj);

                    GlDataManager.thinking.eventTracking("s_channel_result", eventBuilders.build());
                } catch (Exception unused) {
                }
            }
        } catch (Exception unused) {
        }
    }


    /**
     * 上报广告收益数据
     *
     * @param adStat    广告状态
     * @param eventName 事件名称
     */
    private static void reportAdRevenueEvent(AdStats adStat, String eventName) {
        if (adStat == null) return;

        // The impression's ecpm is sent under the same event name to Firebase and then AppsFlyer.
        // Both share one try, so a Firebase failure also skips AppsFlyer. Banners are not filtered
        // here.
        try {
            // 1. Firebase 收益
            Bundle impressionParams = new Bundle();
            impressionParams.putString("ad_platform", "appLovin");
            impressionParams.putString("ad_source", adStat.adUnitName);
            impressionParams.putString("ad_format", adStat.adType.toString());
            // requestId is sent as ad_unit_name, while adUnitName goes in ad_source.
            impressionParams.putString("ad_unit_name", adStat.requestId);
            impressionParams.putDouble("value", adStat.ecpm);
            impressionParams.putString("currency", "USD");
            GlDataManager.firebase.eventTracking(eventName, impressionParams);

            // 2. AF收益
            Map<String, Object> settings = new HashMap<>();
            settings.put("af_revenue", adStat.ecpm);
            // adType is put here as the enum object, unlike reportAfPurchase, which sends its
            // string.
            settings.put("adType", adStat.adType);
            settings.put("af_currency", "USD");
            GlDataManager.appsflyer.eventTracking(eventName, settings);

        } catch (Exception unused) {
        }
    }


    /**
     * 累计广告收益达到阈值时上报
     *
     * @param adStat    广告状态
     * @param eventName 事件名称
     */
    private static void reportAfPurchase(AdStats adStat, String eventName, double afRevenue) {
        try {
            if (adStat == null || adStat.adType == AdStats.AdFormat2.bannerAd)
                return;

            // Each event name and target pair has its own running sum; "af_purchase" with 0.99
            // uses the key "af_purchase0.99".
            String cashKey = eventName + afRevenue;

            // Both amounts are turned into BigDecimal from their decimal strings, so the addition
            // itself adds no binary rounding error.
            BigDecimal adCash = new BigDecimal(String.valueOf(adStat.ecpm));
            BigDecimal comCash = new BigDecimal(AdDataStore.getInstance().getString2(cashKey, "0.0"));
            double realAfRevenue = adCash.add(comCash).doubleValue();

            // On reaching the target the event fires and the sum starts again from 0.
            if (realAfRevenue >= afRevenue) {

                // Example: a stored 0.95 plus an ecpm of 0.08 gives 1.03, which reaches 0.99. The
                // event carries the target 0.99, not 1.03, and the reset drops the 0.04 over the
                // target.
                Map<String, Object> settings = new HashMap<>();
                settings.put("af_revenue", afRevenue);
                settings.put("adType", adStat.adType.toString());
                settings.put("af_currency", "USD");
                GlDataManager.appsflyer.eventTracking(eventName, settings);
                AdDataStore.getInstance().putStringSafe(cashKey, "0.0");
            } else {
                // Below the target, for example 0.50 plus 0.08, the new sum "0.58" is kept as text
                // for the next impression.
                AdDataStore.getInstance().putStringSafe(cashKey, String.valueOf(realAfRevenue));
            }
        } catch (Exception e) {
        }
    }


    /**
     * 上报广告收益数据
     *
     * @param adStat 广告状态
     */
    public static void reportAdRevenue(AdStats adStat) {
        // The switch defaults to on when saveAdRevenueData has never stored it.
        try { // 开关
            if (AdDataStore.getInstance().getMmkv().getBoolean("is_open_af_revenue", true)) { // 已过期
                int daysSinceFirstOpen = AdDataStore.getInstance().getDaysSinceFirstOpen();
                if (daysSinceFirstOpen < 7) {
                    // af_purchase uses only the revenue_20 threshold, with a 0.99 target.
                    reportThresholdRevenue(adStat, "key_max_af_purchase", "af_purchase", new double[]{revenue20Threshold}, new String[]{"0.99"});
                    // The six flags are reloaded from the store while af10Flag is empty in memory.
                    // Once it holds "1" or "-1", the static values serve the rest of the process.
                    if (StringUtil.isEmpty(af10Flag)) {
                        af10Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af10", "");
                        af11Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af11", "");
                        af12Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af12", "");
                        af13Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af13", "");
                        af14Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af14", "");
                        af15Flag = AdDataStore.getInstance().getMmkv().getString("key_s_ad_revenue_to_af15", "");
                    }
                    // A null adStat throws here and is swallowed by the outer catch, so nothing
                    // below runs.
                    boolean isInterAd = adStat.adType == AdStats.AdFormat2.interAd;
                    // The first interstitial that finds af10 undecided fixes af10 to af12. The
                    // else-if chain checks revenue_30, then revenue_50, then revenue_75, and the
                    // first positive threshold reached sets its flag and the ones after it.
                    // Example: thresholds 0.5, 0.2 and 0.1 with ecpm 0.3 give af10 "-1", af11 "1"
                    // and af12 "1".
                    if (isInterAd && StringUtil.isEmpty(af10Flag)) { // 未处理过af10、af11、af12的控制信号
                        // 标记已处理，-1：不上报，1：上报
                        af10Flag = "-1";
                        af11Flag = "-1";
                        af12Flag = "-1";

                        if (revenue30Threshold > 0 && adStat.ecpm >= revenue30Threshold) {
                            af10Flag = "1";
                            af11Flag = "1";
                            af12Flag = "1";
                        } else if (revenue50Threshold > 0 && adStat.ecpm >= revenue50Threshold) {
                            af11Flag = "1";
                            af12Flag = "1";
                        } else if (revenue75Threshold > 0 && adStat.ecpm >= revenue75Threshold) {
                            af12Flag = "1";
                        }
                        // 保存af_10的上报场景
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af10", af10Flag);
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af11", af11Flag);
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af12", af12Flag);
                    }
                    // af13 to af15 are decided the same way from the same thresholds. They are
                    // tracked by their own stored keys, so each group is set once on its own.
                    if (adStat.adType == AdStats.AdFormat2.interAd && StringUtil.isEmpty(af13Flag)) {
                        // 标记已处理，-1：不上报，1：上报
                        af13Flag = "-1";
                        af14Flag = "-1";
                        af15Flag = "-1";

                        if (revenue30Threshold > 0 && adStat.ecpm >= revenue30Threshold) {
                            af13Flag = "1";
                            af14Flag = "1";
                            af15Flag = "1";
                        } else if (revenue50Threshold > 0 && adStat.ecpm >= revenue50Threshold) {
                            af14Flag = "1";
                            af15Flag = "1";
                        } else if (revenue75Threshold > 0 && adStat.ecpm >= revenue75Threshold) {
                            af15Flag = "1";
                        }
                        // 保存af_13的上报场景
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af13", af13Flag);
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af14", af14Flag);
                        AdDataStore.getInstance().getMmkv().putString("key_s_ad_revenue_to_af15", af15Flag);
                    }
                    // Every flag left at "1" fires on each call, for any ad format, including the
                    // impression that set it.
                    if (StringUtil.isEqual(af10Flag, "1")) { // 触发条件（满30%）：上报 30%
                        reportAdRevenueEvent(adStat, "s_ad_revenue_to_af10");
                    }
                    if (StringUtil.isEqual(af11Flag, "1")) { // 触发条件（满50%）：上报 50%
                        reportAdRevenueEvent(adStat, "s_ad_revenue_to_af11");
                    }
                    if (StringUtil.isEqual(af12Flag, "1")) { // 触发条件（满75%）：上报 75%
                        reportAdRevenueEvent(adStat, "s_ad_revenue_to_af12");
                    }
                    if (StringUtil.isEqual(af13Flag, "1")) { // 触发条件（满30%）：上报 30%
                        // af13 to af15 go through SDKKeybehaviors instead of reportAdRevenueEvent;
                        // af13 passes true as the last argument, where af14 and af15 pass false.
                        SDKKeybehaviors.uploadPublic.upload_thresholdRevenue(adStat, "appLovin", "s_ad_revenue_to_af13", 0, 0.01, 1, true, true, true);
                    }
                    if (StringUtil.isEqual(af14Flag, "1")) { // 触发条件（满50%）：上报 50%
                        SDKKeybehaviors.uploadPublic.upload_thresholdRevenue(adStat, "appLovin", "s_ad_revenue_to_af14", 0, 0.01, 1, true, true, false);
                    }
                    if (StringUtil.isEqual(af15Flag, "1")) { // 触发条件（满75%）：上报 75%
                        SDKKeybehaviors.uploadPublic.upload_thresholdRevenue(adStat, "appLovin", "s_ad_revenue_to_af15", 0, 0.01, 1, true, true, false);
                    }
                }
            }
        } catch (Exception unused) {
        }
    }
}
