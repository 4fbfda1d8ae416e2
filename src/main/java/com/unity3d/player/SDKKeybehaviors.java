/*
 * Turns each shown ad's revenue and the app's lifecycle signals into analytics events sent through
 * GlDataManager to its appsflyer, firebase and thinking trackers. Most revenue paths add each ad's
 * ecpm to a running total stored as a string in AdDataStore, send an event once the total crosses
 * a threshold, then reset the stored total to "0.0" or set a marker so the next crossing starts
 * fresh. evenue.upload_revenue fans one ad out to the per-ad, cumulative and ladder helpers,
 * updates the show counters and, for users whose first country was US, drives the uploadPublic
 * purchase-style events. gameData, gameTime and event count game ends, foreground minutes,
 * startups and retention days in the same way, and the static helpers at the bottom send one event
 * name to several trackers. State is shared through AdDataStore keys and through static fields
 * such as interShowTimes, isNoSend48 and isSendedCustom7, which hold in-memory copies that begin
 * again in each process.
 */
package com.unity3d.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortara.datareport.core.api.GlDataManager;

import app.adstore.AdDataStore;
import app.adstore.BundleConverter;
import app.adstore.StringUtil;
import remoteconfig.AdRevenueReporter;
import app.report.AdStats;
import app.util.UserDayStats;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and the nested classes group the helpers by the
 * kind of signal they report.
 */
public class SDKKeybehaviors {
    private static final String TAG = "SDKKeybehaviors";

    /**
     * Groups the threshold-gated revenue helpers with the upload routines that send one event to
     * appsflyer or firebase and can also echo it to thinking as an "s_app_listener_event" record.
     */
    public static class uploadPublic {
        /**
         * Adds ad.ecpm to a BigDecimal total stored as a plain string under key and returns the
         * new total. A null ad or an empty key returns ZERO without touching storage. Example:
         * stored "0.25", ecpm 0.1 gives a stored "0.35" and a return of 0.35. If a step inside the
         * outer try throws, the method returns whatever revenue holds at that point, which is ZERO
         * if the throw came before the sum.
         */
        public static BigDecimal recordAdForOtherEvents(AdStats ad, String key) {
            if (ad == null || StringUtil.isEmpty(key)) {
                return BigDecimal.ZERO;
            }

            AdDataStore adDataStore = AdDataStore.getInstance();
            BigDecimal revenue = BigDecimal.ZERO;

            try {
                // Missing keys read as "0"; the inner try also turns blank or unparsable text into
                // zero, so one bad stored value restarts the sum instead of stopping it for good.
                String cachedRevenueStr = adDataStore.getString2(key, "0");

                BigDecimal cachedRevenue;
                try {
                    if (cachedRevenueStr == null || cachedRevenueStr.trim().isEmpty()) {
                        cachedRevenue = BigDecimal.ZERO;
                    } else {
                        cachedRevenue = new BigDecimal(cachedRevenueStr.trim());
                    }
                } catch (NumberFormatException e) {
                    cachedRevenue = BigDecimal.ZERO;
                }

                // BigDecimal.valueOf would throw on NaN or infinity, so those ecpm values add
                // nothing. valueOf goes through Double.toString, so 0.1 stays 0.1 rather than its
                // full binary expansion.
                BigDecimal adEcpm = Double.isFinite(ad.ecpm) ? BigDecimal.valueOf(ad.ecpm) : BigDecimal.ZERO;
                revenue = cachedRevenue.add(adEcpm);

                // Writes the sum back before returning, so each call moves the stored total
                // forward even when the caller ignores the result.
                adDataStore.putStringSafe(key, revenue.toPlainString());
            } catch (Exception ignored) {
            }

            return revenue;
        }

        /**
         * key_opes, key_names and key_thresholds are parallel arrays read with the same index in
         * upload_revenue: entry i pairs a stored state flag key, the event name to send and the
         * revenue threshold. Example: index 0 pairs "s_open_af_purchase_2" with "s_af_purchase_2"
         * and 0.50. The three arrays must keep the same length and order.
         */
        public static final String [] key_opes = {"s_open_af_purchase_2","s_open_af_purchase_3","s_open_af_purchase_4"};
        public static final String [] key_names = {"s_af_purchase_2","s_af_purchase_3","s_af_purchase_4"};
        public static final double[] key_thresholds = {0.50, 0.60, 0.70};
        /**
         * Passed to isEventFirstInstall, where it is compared against the stored
         * "s_is_first_open_time_pici" value.
         */
        public static final int piciCode = 1;
        /**
         * -1 means the stored value has not been read yet in this process; isEventFirstInstall
         * fills it lazily.
         */
        public static int firstOpenTime_code = -1;

        /**
         * Returns true when code is at most the stored "s_is_first_open_time_pici" value. While
         * that key is missing the read yields -1, the field stays -1 and is re-read on the next
         * call, so code 1 gives false; once a non -1 value is read it is kept for the rest of the
         * process and not re-read.
         */
        public static boolean isEventFirstInstall(int code) {
            if (firstOpenTime_code == -1) {
                firstOpenTime_code = AdDataStore.getInstance().getInt("s_is_first_open_time_pici",-1);
            }
            return code <= firstOpenTime_code;
        }

        /**
         * Adds this ad's ecpm to a total stored per event name and threshold, and once the total
         * reaches dailyRevenueThreshold sends key_name with value af_revenue_dmo times intensity,
         * or total times intensity when af_revenue_dmo is 0, then resets the total. Example:
         * stored 0.45, ecpm 0.1, threshold 0.5, af_revenue_dmo 0.99, intensity 1.0: total 0.55
         * crosses, the event carries 0.99 and the stored total becomes "0.0", so the extra 0.05
         * does not carry over.
         */
        public static void upload_thresholdRevenue(AdStats adStats,String adPlatform,String key_name,double af_revenue_dmo,
                                                   double dailyRevenueThreshold,double intensity,boolean uploadAF,boolean uploadFirebase,boolean hs) {
            try {
                // Concatenating the double uses its String form, so key_name "s_af_purchase_2"
                // with threshold 0.5 gives the storage key "s_af_purchase_20.5"; each threshold
                // keeps its own total.
                String dailyRevenueDateKey = key_name + dailyRevenueThreshold;
                // Going through String.valueOf keeps the short decimal form of the ecpm; a NaN
                // ecpm makes the constructor throw, which the outer catch swallows, leaving the
                // stored total unchanged.
                BigDecimal revenueAdd = new BigDecimal(String.valueOf(adStats.ecpm));
                BigDecimal cachedRevenue = new BigDecimal(AdDataStore.getInstance().getString2(dailyRevenueDateKey, "0.0"));
                // The sum goes back to double here, so the stored totals carry ordinary double
                // rounding.
                double totalRevenue = revenueAdd.add(cachedRevenue).doubleValue();

                if (totalRevenue >= dailyRevenueThreshold) {

                    // A zero af_revenue_dmo means "report the accumulated total"; any other value
                    // is reported in place of the total, scaled by intensity.
                    if (af_revenue_dmo == 0) {
                        af_revenue_dmo = totalRevenue * intensity;
                    }else{
                        af_revenue_dmo = af_revenue_dmo * intensity;
                    }

                    // The appsflyer and firebase sends are independent flags, and hs is passed to
                    // both, so with hs true thinking gets one listener record per tracker that was
                    // sent.
                    if (uploadAF) {
                        Map<String, Object> eventValues = new HashMap<>();
                        eventValues.put("af_revenue", af_revenue_dmo);
                        eventValues.put("adType", adStats.adType.toString());
                        eventValues.put("af_currency", "USD");
                        uploadDataAF(key_name,eventValues,hs);
                    }

                    if (uploadFirebase) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", adPlatform);
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", af_revenue_dmo);
                        bundle.putString("currency", "USD");

                        uploadDataFB(key_name,bundle,hs);
                    }

                    // The reset comes after both sends; uploadDataAF and uploadDataFB catch their
                    // own exceptions, so a failing tracker still lets the reset happen.
                    AdDataStore.getInstance().putStringSafe(dailyRevenueDateKey, "0.0");
                } else {
                    // Below the threshold the new total is stored with String.valueOf, for example
                    // "0.45".
                    AdDataStore.getInstance().putStringSafe(dailyRevenueDateKey, String.valueOf(totalRevenue));
                }
            } catch (Exception ignored) {

            }
        }

        /**
         * Sends to appsflyer first and only then writes the thinking record when hs is true, so a
         * throwing appsflyer call also skips the echo. eventValues may be null, as uploadAdForIPU
         * passes.
         */
        public static void uploadDataAF (String event,Map<String, Object> eventValues,boolean hs) {
            try {
                GlDataManager.appsflyer.eventTracking(event, eventValues);
                if (hs) {
                    uploadDataHsAndThRevenue(event,"appsflyer");
                }
            } catch (Exception ignored) { }
        }

        /**
         * Same order as uploadDataAF but for firebase: the thinking echo is written only after the
         * firebase call returns without throwing.
         */
        public static void uploadDataFB (String event, Bundle bundle, boolean hs) {
            try {
                GlDataManager.firebase.eventTracking(event, bundle);
                if (hs) {
                    uploadDataHsAndThRevenue(event,"firebase");
                }
            } catch (Exception ignored) { }
        }

        /**
         * Builds the listener record with the event name, the tracker name and, when non-empty,
         * App.mediaSource under the key "mediaSoure" as spelled; unlike thCustomRevenue it leaves
         * that key out instead of writing "default". Any exception is swallowed.
         */
        public static void uploadDataHsAndThRevenue (String event_name, String platform) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("s_event_name", event_name);
                properties.put("s_event_platform", platform);
                if (!TextUtils.isEmpty(App.mediaSource)) {
                    properties.put("mediaSoure", App.mediaSource);
                }
                GlDataManager.thinking.eventTracking("s_app_listener_event", properties);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Per-ad revenue reporting: cumulative threshold events, single-ad threshold events,
     * install-window gates and the custom1 to custom7 signals keyed to early revenue.
     */
    public static class evenue {
        /**
         * These four keys store sums of ecpm times 1000, scaled to five decimals; uploadLess24
         * adds 1000000 to the keyDay1Revenue sum as a "custom1 already sent" marker, and
         * uploadLess72 writes "-1" to keyRevenue72 once it has fired.
         */
        static String keyDay1Revenue = "j_day1_ecpm_sum";
        static String keyDay2Revenue = "j_day2_ecpm_sum";
        /**
         * Public, unlike its neighbours, so code outside this class can read or reset the
         * first-24-hour sum.
         */
        public static String keyRevenue24 = "j_hour24_ecpm_sum";
        static String keyRevenue72 = "j_hour72_ecpm_sum";
        /**
         * Starts false in each process and is set by uploads_custom7_revenue, so uploadLess24
         * sends s_custom7_revenue at most once per process.
         */
        static boolean isSendedCustom7;

        /**
         * Maps level to a threshold, adds ecpm to a total stored under "J_Revenue_Cache_" plus
         * level during the first 7 days since first open, and on crossing sends
         * "Total_Ads_Revenue_" plus level to firebase with the whole total. Example: level "010",
         * stored 0.07, ecpm 0.04: 0.11 reaches 0.1, so the event carries 0.11 and the cache
         * resets. An unlisted level gets 999.9, so its total grows until it reaches that.
         */
        public static void TAICHI(AdStats adStats, String level) {
            double threshold = level.equals("005") ? 0.05
                    : level.equals("008") ? 0.08
                    : level.equals("010") ? 0.1
                    : level.equals("020") ? 0.2
                    : level.equals("030") ? 0.3
                    : level.equals("050") ? 0.5 : 999.9;
            // The threshold chain sits before this try, so a null level throws
            // NullPointerException to the caller instead of being swallowed.
            try {
                String key = "J_Revenue_Cache_" + level;
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 7) {
                    // new BigDecimal(double) takes the exact binary value of the ecpm, for example
                    // 0.1 becomes 0.1000000000000000055...; doubleValue then returns the sum to
                    // the nearest double.
                    BigDecimal add = new BigDecimal(adStats.ecpm);
                    BigDecimal up = new BigDecimal(AdDataStore.getInstance().getString2(key, "0.0"));
                    double total = add.add(up).doubleValue();
                    if (total >= threshold) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "appLovin");
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", total);
                        bundle.putString("currency", "USD");
                        GlDataManager.firebase.eventTracking("Total_Ads_Revenue_" + level, bundle);
                        AdDataStore.getInstance().putStringSafe(key, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(key, String.valueOf(total));
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Within 90 days since first open, adds ecpm to "J_banner_Revenue_Cache" and once the
         * total reaches 0.01 sends "ad_impression_001" to firebase. The event value is this ad's
         * ecpm, not the total, so with stored 0.008 and ecpm 0.004 the event carries 0.004 and the
         * cache resets.
         */
        public static void bannerTAICHI001(AdStats adStats) {
            try {
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 90) {
                    String key = "J_banner_Revenue_Cache";
                    BigDecimal add = new BigDecimal(adStats.ecpm);
                    BigDecimal up = new BigDecimal(AdDataStore.getInstance().getString2(key, "0.0"));
                    double total = add.add(up).doubleValue();
                    if (total >= 0.01) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "appLovin");
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", adStats.ecpm);
                        bundle.putString("currency", "USD");
                        GlDataManager.firebase.eventTracking("ad_impression_001", bundle);
                        AdDataStore.getInstance().putStringSafe(key, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(key, String.valueOf(total));
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Within 90 days since first open, uses the "J_Revenue_Cache" total with a 0.01 threshold
         * to send "Total_Ads_Revenue_001" carrying this ad's ecpm, then, within 30 days and
         * whatever the threshold outcome, sends three firebase impression events scaled from that
         * ecpm.
         */
        public static void TAICHI001(AdStats adStats) {
            try {
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 90) {
                    String key = "J_Revenue_Cache";
                    BigDecimal add = new BigDecimal(adStats.ecpm);
                    BigDecimal up = new BigDecimal(AdDataStore.getInstance().getString2(key, "0.0"));
                    double total = add.add(up).doubleValue();
                    if (total >= 0.01) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "appLovin");
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", adStats.ecpm);
                        bundle.putString("currency", "USD");
                        GlDataManager.firebase.eventTracking("Total_Ads_Revenue_001", bundle);
                        AdDataStore.getInstance().putStringSafe(key, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(key, String.valueOf(total));
                    }
                    // Nested inside the 90-day check, so this block runs only in the first 30 days
                    // since first open.
                    if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 30) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "appLovin");
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", adStats.ecpm);
                        bundle.putString("currency", "USD");
                        GlDataManager.firebase.eventTracking("ad_impression", bundle);
                        // The same bundle is reused and only "value" is overwritten between sends:
                        // ecpm 0.02 yields 0.02 for "ad_impression", 0.01 for "ad_impression_5"
                        // and 0.015 for "ad_impression_75".
                        bundle.putDouble("value", adStats.ecpm * 0.5);
                        GlDataManager.firebase.eventTracking("ad_impression_5", bundle);
                        bundle.putDouble("value", adStats.ecpm * 0.75);
                        GlDataManager.firebase.eventTracking("ad_impression_75", bundle);
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Within Recency_time days since first open, adds ecpm to a total kept per window and
         * threshold and, on reaching dailyRevenueThreshold, sends key_name with the whole total to
         * firebase and appsflyer, then resets it.
         */
        public static void TAICHIAndAf(AdStats adStats, String key_name, int Recency_time, double dailyRevenueThreshold) {
            try {
                if(AdDataStore.getInstance().getDaysSinceFirstOpen() <Recency_time) {
                    // Both numbers go into the key, so window 3 with threshold 0.15 reads and
                    // writes "J_Revenue_Cache_30.15"; every ladder entry in upload_revenue keeps a
                    // separate total.
                    String dailyRevenueDateKey = "J_Revenue_Cache_" + Recency_time + dailyRevenueThreshold;
                    BigDecimal revenueAdd = new BigDecimal(adStats.ecpm);
                    BigDecimal cachedRevenue = new BigDecimal(AdDataStore.getInstance().getString2(dailyRevenueDateKey, "0.0"));
                    double totalRevenue = revenueAdd.add(cachedRevenue).doubleValue();
                    if (totalRevenue >= dailyRevenueThreshold) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ad_platform", "appLovin");
                        bundle.putString("ad_source", adStats.adUnitName);
                        bundle.putString("ad_format", adStats.adType.toString());
                        bundle.putString("ad_unit_name", adStats.requestId);
                        bundle.putDouble("value", totalRevenue);
                        bundle.putString("currency", "USD");
                        GlDataManager.firebase.eventTracking(key_name, bundle);

                        Map<String, Object> eventValues = new HashMap<>();
                        eventValues.put("af_revenue", totalRevenue);
                        // Puts the AdFormat2 value itself, not its string, unlike the uploadPublic
                        // path that calls toString.
                        eventValues.put("adType", adStats.adType);
                        eventValues.put("af_currency", "USD");
                        GlDataManager.appsflyer.eventTracking(key_name, eventValues);
                        AdDataStore.getInstance().putStringSafe(dailyRevenueDateKey, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(dailyRevenueDateKey, String.valueOf(totalRevenue));
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Up to and including hour 24 since install, adds ecpm times 1000 to the keyRevenue24 sum;
         * from hour 25 to 71 hands the ad to uploadLess72; from hour 72 on it does nothing.
         * Example: ecpm 0.002 adds 2.0, stored as "2.00000" on a fresh sum.
         */
        public static void uploadCustom72Revenue(AdStats adStats) {
            try {
                int test = UserDayStats.getHoursSinceInstall();
                if (test <= 24) {
                    String cachedRevenueStr = AdDataStore.getInstance().getString2(keyRevenue24, "0");
                    BigDecimal oldRevenue = new BigDecimal(cachedRevenueStr).setScale(5, RoundingMode.HALF_UP);
                    double adEcpm = adStats.ecpm * 1000;

                    // The sum is taken in double and then rounded to five decimals HALF_UP, so the
                    // stored string always has a five-digit fraction.
                    BigDecimal newTotalBD = new BigDecimal(oldRevenue.doubleValue() + adEcpm);
                    newTotalBD = newTotalBD.setScale(5, RoundingMode.HALF_UP);

                    AdDataStore.getInstance().putStringSafe(keyRevenue24, newTotalBD.toString());
                } else if (test < 72) {
                    uploadLess72(adStats);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * In-memory copy of the stored "countryCode_first"; while it is empty upload_revenue
         * reloads it on each call.
         */
        public static String key_countryCode_first = "";
        /**
         * True until uploadLess48 sends its s_custom1_revenue pair, and it starts true again in
         * each new process.
         */
        private static boolean isNoSend48 = true;

        /**
         * Compares the revenue gathered after hour 24 with twice the first-24-hour sum and sends
         * one custom event when it goes past, then stores "-1" so later calls stop at the sign
         * check. The event goes to firebase when App.mediaSource is "googleadwords_int", otherwise
         * to appsflyer, with a thinking record either way.
         */
        private static void uploadLess72(AdStats adStats) {
            // Holds the stored keyRevenue72 sum; a stored "-1" makes it negative and skips the
            // whole method.
            double myhours = -1;
            String cachedRevenueStr = AdDataStore.getInstance().getString2(keyRevenue72, "0");
            BigDecimal oldRevenue = new BigDecimal(cachedRevenueStr).setScale(5, RoundingMode.HALF_UP);
            myhours = oldRevenue.doubleValue();
            if (myhours >= 0) {
                String cachedRevenueStr24 = AdDataStore.getInstance().getString2(keyRevenue24, "0");
                BigDecimal oldRevenue24 = new BigDecimal(cachedRevenueStr24).setScale(5, RoundingMode.HALF_UP);
                double hours24 = oldRevenue24.doubleValue();
                double hours24_new = -1;
                // A value above 1000000 has 1000000 taken off before the comparison, matching the
                // marker convention that uploadLess24 uses on keyDay1Revenue.
                if (hours24 > 1000000) {
                    hours24_new = hours24 - 1000000;
                }else{
                    hours24_new = hours24;
                }
                double adEcpm = adStats.ecpm * 1000;
                // Example: 24-hour sum 400 (0.4 in ecpm units), stored 750, ecpm 0.06 adds 60: 810
                // exceeds 800, so the event fires. With a 24-hour sum of 0, any positive ad
                // exceeds 0 and fires s_custom3_revenue.
                if((myhours + adEcpm) > hours24_new * 2) {
                    // Dividing by 1000 returns the sum to ecpm units: above 0.3 sends
                    // s_custom4_revenue, at or below sends s_custom3_revenue.
                    if ((hours24_new / 1000.0) > 0.3) {
                        if ("googleadwords_int".equals(App.mediaSource)) {
                            GlDataManager.firebase.eventTracking("s_custom4_revenue", null);
                            SDKKeybehaviors.thCustomRevenue("firebase", "s_custom4_revenue");
                        } else {
                            GlDataManager.appsflyer.eventTracking("s_custom4_revenue", null);
                            SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom4_revenue");
                        }
                    } else {
                        if ("googleadwords_int".equals(App.mediaSource)) {
                            GlDataManager.firebase.eventTracking("s_custom3_revenue", null);
                            SDKKeybehaviors.thCustomRevenue("firebase", "s_custom3_revenue");
                        } else {
                            GlDataManager.appsflyer.eventTracking("s_custom3_revenue", null);
                            SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom3_revenue");
                        }
                    }
                    AdDataStore.getInstance().putStringSafe(keyRevenue72, "-1");
                } else {
                    BigDecimal newTotalBD = new BigDecimal( (myhours + adEcpm) );
                    newTotalBD = newTotalBD.setScale(5, RoundingMode.HALF_UP);
                    AdDataStore.getInstance().putStringSafe(keyRevenue72, newTotalBD.toString());
                }
            }
        }

        /**
         * Acts only once keyDay1Revenue carries the 1000000 marker, that is after uploadLess24
         * sent s_custom1_revenue. It adds ecpm times 1000 to the keyDay2Revenue sum and, when that
         * sum beats the first-day sum times threshold48, sends s_custom1_revenue twice to the
         * chosen tracker plus two thinking records. Example: stored 1000200 leaves 200; with
         * threshold 0.6 the bar is 120; a day-2 sum of 100 plus ecpm 0.03 (30) gives 130, so it
         * fires.
         */
        private static void uploadLess48(AdStats adStats, double threshold48) {
            double hours24_new = -1;
            String cachedRevenueStr24 = AdDataStore.getInstance().getString2(keyDay1Revenue, "0");
            BigDecimal oldRevenue24 = new BigDecimal(cachedRevenueStr24).setScale(5, RoundingMode.HALF_UP);
            double hours24 = oldRevenue24.doubleValue();
            if (hours24 > 1000000) {
                hours24_new = hours24;
                double adEcpm = adStats.ecpm * 1000;
                String cachedRevenueStr = AdDataStore.getInstance().getString2(keyDay2Revenue, "0");
                BigDecimal oldRevenue = new BigDecimal(cachedRevenueStr).setScale(5, RoundingMode.HALF_UP);
                double hours24_day2 = oldRevenue.doubleValue();

                // When this fails, including when isNoSend48 is already false, the new day-2 sum
                // is stored instead.
                if ((hours24_day2 + adEcpm) > (hours24_new - 1000000) * threshold48 && isNoSend48) {
                    if ("googleadwords_int".equals(App.mediaSource)) {
                        GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                        GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                        SDKKeybehaviors.thCustomRevenue("firebase", "s_custom1_revenue");
                        SDKKeybehaviors.thCustomRevenue("firebase", "s_custom1_revenue");
                    } else {
                        GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                        GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                        SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom1_revenue");
                        SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom1_revenue");
                    }
                    // Storing "0" in keyDay1Revenue below drops the marker, so later calls fail
                    // the 1000000 check and return without reading the day-2 sum.
                    isNoSend48 = false;
                    AdDataStore.getInstance().putStringSafe(keyDay1Revenue, "0");
                } else {
                    BigDecimal newTotalBD = new BigDecimal(hours24_day2 + adEcpm);
                    newTotalBD = newTotalBD.setScale(5, RoundingMode.HALF_UP);
                    AdDataStore.getInstance().putStringSafe(keyDay2Revenue, newTotalBD.toString());
                }
            }
        }

        /**
         * Adds ecpm times 1000 to the keyDay1Revenue sum, may send s_custom7_revenue when the
         * revenue passes day7threshold, and sends s_custom1_revenue once when it first passes
         * day3threshold, marking that by adding 1000000 to the stored sum. A day7threshold of 0
         * turns the custom7 check off.
         */
        private static void uploadLess24(AdStats adStats, double day3threshold, double day7threshold) {
            double adEcpm = adStats.ecpm * 1000;
            String cachedRevenueStr = AdDataStore.getInstance().getString2(keyDay1Revenue, "0");
            BigDecimal oldRevenue = new BigDecimal(cachedRevenueStr).setScale(5, RoundingMode.HALF_UP);
            double total = oldRevenue.doubleValue() + adEcpm;
            // myhours is the sum back in ecpm units, so the marker of 1000000 shows up here as
            // 1000.
            double myhours = total / 1000.0;
            // values above 1000 carry the 1000000 marker set once s_custom1_revenue was sent
            if (myhours > 1000) {
                // Subtracting 1000.0 removes the marker in these units. Example: stored 1000410
                // plus 50 gives 460 after the marker, 0.46 in ecpm units, compared with
                // day7threshold.
                if (day7threshold > 0 && !isSendedCustom7) {
                    if( myhours - 1000.0 > day7threshold){
                        uploads_custom7_revenue();
                    }
                }

                BigDecimal newTotalBD = new BigDecimal(total);
                newTotalBD = newTotalBD.setScale(5, RoundingMode.HALF_UP);
                AdDataStore.getInstance().putStringSafe(keyDay1Revenue, newTotalBD.toString());
            } else {
                if (day7threshold > 0 && !isSendedCustom7) {
                    if( myhours > day7threshold){
                        uploads_custom7_revenue();
                    }
                }
                // Example with US thresholds: day3threshold 0.40, stored 350, ecpm 0.06: 410 gives
                // 0.41, so the stored sum becomes 1000410.00000 and s_custom1_revenue is sent; the
                // next ad takes the marker branch, so this send does not repeat.
                if (myhours > day3threshold) {
                    total = total + 1000000;
                    if ("googleadwords_int".equals(App.mediaSource)) {
                        GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                        SDKKeybehaviors.thCustomRevenue("firebase", "s_custom1_revenue");
                    } else {
                        GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                        SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom1_revenue");
                    }
                }
                BigDecimal newTotalBD = new BigDecimal(total);
                newTotalBD = newTotalBD.setScale(5, RoundingMode.HALF_UP);
                AdDataStore.getInstance().putStringSafe(keyDay1Revenue, newTotalBD.toString());
            }
        }

        /**
         * Sends s_custom7_revenue to firebase for "googleadwords_int" and to appsflyer otherwise,
         * then sets the in-memory flag and writes a "s_custom7_revenue" boolean through getMmkv().
         */
        static void uploads_custom7_revenue() {
            if ("googleadwords_int".equals(App.mediaSource)) {
                GlDataManager.firebase.eventTracking("s_custom7_revenue", null);
                SDKKeybehaviors.thCustomRevenue("firebase", "s_custom7_revenue");
            } else {
                GlDataManager.appsflyer.eventTracking("s_custom7_revenue", null);
                SDKKeybehaviors.thCustomRevenue("appsflyer", "s_custom7_revenue");
            }
            isSendedCustom7 = true;
            AdDataStore.getInstance().getMmkv().putBoolean("s_custom7_revenue", true);
        }

        /**
         * Within the first 48 hours since install, picks three per-country thresholds for
         * SDKManager.countryCode: hours24 is the first-day custom1 threshold for uploadLess24,
         * hours72 its custom7 threshold and hours48 the ratio uploadLess48 applies. Hours 0 to 23
         * go to uploadLess24 and hours 24 to 47 to uploadLess48.
         */
        public static void uploadsCustom1Revenue(AdStats adStats) {
            int hours = UserDayStats.getHoursSinceInstall();
            if (hours < 48) {
                try {
                    double hours24;
                    double hours72;
                    double hours48;
                    String code = SDKManager.countryCode;
                    // Switching on a null countryCode throws NullPointerException, which the catch
                    // below swallows, so nothing is sent.
                    switch (code) {
                        case "US":
                            hours24 = 0.40D;
                            hours72 = 0.52D;
                            hours48 = 0.60D;
                            break;
                        case "BR":
                            hours24 = 0.05D;
                            hours72 = 0.06D;
                            hours48 = 0.60D;
                            break;
                        case "KR":
                            hours24 = 0.41D;
                            hours72 = 0.62D;
                            hours48 = 0.60D;
                            break;
                        case "IN":
                            hours24 = 0.009D;
                            hours72 = 0.01D;
                            hours48 = 0.50D;
                            break;
                        case "MX":
                            hours24 = 0.05D;
                            hours72 = 0.05D;
                            hours48 = 0.60D;
                            break;
                        case "JP":
                            hours24 = 0.33D;
                            hours72 = 0.48D;
                            hours48 = 0.60D;
                            break;
                        case "GB":
                        case "UK":
                            hours24 = 0.27D;
                            hours72 = 0.38D;
                            hours48 = 0.50D;
                            break;
                        case "DE":
                            hours24 = 0.19D;
                            hours72 = 0.32D;
                            hours48 = 0.50D;
                            break;
                        case "CA":
                            hours24 = 0.28D;
                            hours72 = 0.32D;
                            hours48 = 0.60D;
                            break;
                        case "TH":
                            hours24 = 0.05D;
                            hours72 = 0.08D;
                            hours48 = 0.60D;
                            break;
                        case "FR":
                            hours24 = 0.11D;
                            hours72 = 0.17D;
                            hours48 = 0.50D;
                            break;
                        case "ID":
                        case "AR":
                            hours24 = 0.02D;
                            hours72 = 0.04D;
                            hours48 = 0.60D;
                            break;
                        case "CL":
                            hours24 = 0.08D;
                            hours72 = 0.05D;
                            hours48 = 0.60D;
                            break;
                        case "TW":
                            hours24 = 0.23D;
                            hours72 = 0.20D;
                            hours48 = 0.60D;
                            break;
                        case "TR":
                            hours24 = 0.03D;
                            hours72 = 0.03D;
                            hours48 = 0.60D;
                            break;
                        case "MY":
                            hours24 = 0.06D;
                            hours72 = 0.11D;
                            hours48 = 0.60D;
                            break;
                        case "SA":
                            hours24 = 0.06D;
                            hours72 = 0.05D;
                            hours48 = 0.60D;
                            break;
                        case "AU":
                            hours24 = 0.40D;
                            hours72 = 0.40D;
                            hours48 = 0.60D;
                            break;
                        case "ZA":
                            hours24 = 0.07D;
                            hours72 = 0.09D;
                            hours48 = 0.60D;
                            break;
                        case "AE":
                            hours24 = 0.06D;
                            hours72 = 0.07D;
                            hours48 = 0.60D;
                            break;
                        case "CO":
                            hours24 = 0.02D;
                            hours72 = 0.06D;
                            hours48 = 0.60D;
                            break;
                        case "HK":
                            hours24 = 0.18D;
                            hours72 = 0.21D;
                            hours48 = 0.60D;
                            break;
                        case "IL":
                            hours24 = 0.06D;
                            hours72 = 0.12D;
                            hours48 = 0.60D;
                            break;
                        case "NZ":
                            hours24 = 0.29D;
                            hours72 = 0.37D;
                            hours48 = 0.60D;
                            break;
                        case "PE":
                            hours24 = 0.02D;
                            hours72 = 0.08D;
                            hours48 = 0.60D;
                            break;
                        case "SG":
                            hours24 = 0.19D;
                            hours72 = 0.22D;
                            hours48 = 0.60D;
                            break;
                        case "VN":
                            hours24 = 0.02D;
                            hours72 = 0.05D;
                            hours48 = 0.60D;
                            break;
                        // the countries below only use the s_custom7 threshold; 10000 keeps the other events off
                        case "IT":
                        case "PL":
                        case "LV":
                            hours24 = 10000D;
                            hours72 = 0.12D;
                            hours48 = 10000D;
                            break;
                        case "NL":
                            hours24 = 10000D;
                            hours72 = 0.26D;
                            hours48 = 10000D;
                            break;
                        case "PH":
                            hours24 = 10000D;
                            hours72 = 0.06D;
                            hours48 = 10000D;
                            break;
                        case "ES":
                        case "SK":
                        case "LT":
                            hours24 = 10000D;
                            hours72 = 0.10D;
                            hours48 = 10000D;
                            break;
                        case "UA":
                        case "RS":
                            hours24 = 10000D;
                            hours72 = 0.05D;
                            hours48 = 10000D;
                            break;
                        case "BE":
                            hours24 = 10000D;
                            hours72 = 0.18D;
                            hours48 = 10000D;
                            break;
                        case "GR":
                            hours24 = 10000D;
                            hours72 = 0.08D;
                            hours48 = 10000D;
                            break;
                        case "FI":
                            hours24 = 10000D;
                            hours72 = 0.30D;
                            hours48 = 10000D;
                            break;
                        case "AT":
                            hours24 = 10000D;
                            hours72 = 0.31D;
                            hours48 = 10000D;
                            break;
                        case "DK":
                            hours24 = 10000D;
                            hours72 = 0.20D;
                            hours48 = 10000D;
                            break;
                        case "SI":
                        case "PT":
                            hours24 = 10000D;
                            hours72 = 0.09D;
                            hours48 = 10000D;
                            break;
                        case "EE":
                            hours24 = 10000D;
                            hours72 = 0.19D;
                            hours48 = 10000D;
                            break;
                        case "BG":
                        case "KW":
                            hours24 = 10000D;
                            hours72 = 0.07D;
                            hours48 = 10000D;
                            break;
                        case "CH":
                            hours24 = 10000D;
                            hours72 = 0.39D;
                            hours48 = 10000D;
                            break;
                        case "HR":
                            hours24 = 10000D;
                            hours72 = 0.11D;
                            hours48 = 10000D;
                            break;
                        case "SE":
                            hours24 = 10000D;
                            hours72 = 0.28D;
                            hours48 = 10000D;
                            break;
                        case "IE":
                            hours24 = 10000D;
                            hours72 = 0.24D;
                            hours48 = 10000D;
                            break;
                        case "EG":
                            hours24 = 10000D;
                            hours72 = 0.03D;
                            hours48 = 10000D;
                            break;
                        case "PK":
                            hours24 = 10000D;
                            hours72 = 0.04D;
                            hours48 = 10000D;
                            break;
                        default:
                            hours24 = 0;
                            hours72 = 0;
                            hours48 = 0;
                            break;
                    }

                    // Unlisted countries get all zeros from default and skip both paths.
                    if (hours24 != 0 && hours48 != 0) {
                        // For "googleadwords_int" the custom7 threshold is passed as 0, which
                        // turns custom7 off inside uploadLess24.
                        if (hours < 24) {
                            uploadLess24(adStats, hours24, "googleadwords_int".equals(App.mediaSource) ? 0 : hours72);
                        } else if (hours48 < 1000) {
                            uploadLess48(adStats, hours48);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Within 8 days since install, sends revenue to appsflyer and the same map, turned into a
         * Bundle by BundleConverter, to thinking. There is no try here, so a tracker exception
         * reaches the caller.
         */
        public static void upload_s_ad_revenue_to_af2(String adType, double revenue) {
            if (UserDayStats.getDaysSinceInstall() < 8) {
                Map<String, Object> adAfEn = new HashMap<>();
                adAfEn.put("af_revenue", revenue);
                adAfEn.put("adType", adType);
                adAfEn.put("af_currency", "USD");
                GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af2", adAfEn);
                GlDataManager.thinking.eventTracking("s_ad_revenue_to_af2", BundleConverter.convert(adAfEn));
            }
        }

        /**
         * Only for App.mediaSource "unityads_int" and under 192 hours since install, sends each
         * ad's ecpm to appsflyer as s_custom2_revenue, with no accumulation.
         */
        public static void uploadAdToAFUnity(AdStats adStats) {
            if ("unityads_int".equals(App.mediaSource) && UserDayStats.getHoursSinceInstall() < 192) {
                Map<String, Object> adAfEn = new HashMap<>();
                adAfEn.put("af_revenue", adStats.ecpm);
                adAfEn.put("adType", adStats.adType);
                adAfEn.put("af_currency", "USD");
                GlDataManager.appsflyer.eventTracking("s_custom2_revenue", adAfEn);
            }
        }

        /**
         * Hands the ad unchanged to JKeyBehaviorsHour168.upload_s_ad_revenue_to_af_fb.
         */
        public static void upload_s_ad_revenue_to_af_fb(AdStats adStats) {
            JKeyBehaviorsHour168.upload_s_ad_revenue_to_af_fb(adStats);
        }

        /**
         * Within 30 days since first open, adds ecpm to "J_Af001_Revenue_Cache" and once the total
         * reaches 0.01 sends the whole total to appsflyer, then resets the cache.
         */
        public static void upload_s_ad_revenue_to_af01(AdStats adStats) {
            try {
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 30) {
                    String key = "J_Af001_Revenue_Cache";
                    BigDecimal add = new BigDecimal(adStats.ecpm);
                    BigDecimal up = new BigDecimal(AdDataStore.getInstance().getString2(key, "0.0"));
                    double total = add.add(up).doubleValue();
                    if (total >= 0.01) {
                        Map<String, Object> adAfEn = new HashMap<>();
                        adAfEn.put("af_revenue", total);
                        adAfEn.put("adType", adStats.adType);
                        adAfEn.put("af_currency", "USD");
                        GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af01", adAfEn);
                        AdDataStore.getInstance().putStringSafe(key, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(key, String.valueOf(total));
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Within 30 days since first open, adds ecpm to "J_Af05_Revenue_Cache" and once the total
         * reaches 0.5 sends twice the total. Example: stored 0.3 plus 0.25 gives 0.55, sent as
         * 1.1, and the cache resets.
         */
        public static void upload_s_ad_revenue_to_af06(AdStats adStats) {
            try {
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 30) {
                    String key = "J_Af05_Revenue_Cache";
                    BigDecimal add = new BigDecimal(adStats.ecpm);
                    BigDecimal up = new BigDecimal(AdDataStore.getInstance().getString2(key, "0.0"));
                    double total = add.add(up).doubleValue();
                    if (total >= 0.5) {
                        Map<String, Object> adAfEn = new HashMap<>();
                        adAfEn.put("af_revenue", total * 2);
                        adAfEn.put("adType", adStats.adType);
                        adAfEn.put("af_currency", "USD");
                        GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af06", adAfEn);
                        AdDataStore.getInstance().putStringSafe(key, "0.0");
                    } else {
                        AdDataStore.getInstance().putStringSafe(key, String.valueOf(total));
                    }
                }
            } catch (Exception ignored) { }
        }

        /**
         * Within 7 days since first open, sends every ad without accumulation, as its ecpm rounded
         * HALF_UP to five decimals and doubled.
         */
        public static void upload_s_ad_revenue_to_af11(AdStats adStats) {
            try {
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 7) {
                    BigDecimal bd = new BigDecimal(adStats.ecpm).setScale(5, RoundingMode.HALF_UP);
                    double total = bd.doubleValue();
                    Map<String, Object> adAfEn = new HashMap<>();
                    adAfEn.put("af_revenue", total * 2);
                    adAfEn.put("adType", adStats.adType);
                    adAfEn.put("af_currency", "USD");
                    GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af11", adAfEn);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Parses af_params_revenue as a JSON object, adds this ad's ecpm and type, sends it to
         * thinking as "s_game_ad_revenue" and clears SDKManager.gameRevenueParams. Empty input
         * returns at once; malformed JSON is swallowed before the clear, so the params stay set.
         * Only JSONException is caught, so other exceptions reach the caller.
         */
        public static void upload_game_end_revenue(AdStats adStats, String af_params_revenue) {
            if (TextUtils.isEmpty(af_params_revenue)) {
                return;
            } else {
                try {
                    JSONObject af_revenue = new JSONObject(af_params_revenue);
                    af_revenue.put("revenue", adStats.ecpm);
                    af_revenue.put("ad_type", adStats.adType.toString());
                    GlDataManager.thinking.eventTracking("s_game_ad_revenue", af_revenue);
                    SDKManager.gameRevenueParams = "";
                } catch (JSONException ignored) {
                }
            }
        }

        /**
         * For interstitials within `day` days since install, maps the running show count to a
         * number of repeated sends: 1 gives 3, 3 gives 5, 5 gives 7, each count above 5 gives 2,
         * and counts 2 and 4 send nothing. Example: the sixth interstitial sends the event twice
         * to both trackers.
         */
        public static void report_s_customx_event_day_xx_inter_times(AdStats adStats, String event_name, int times, int day) {
            if (UserDayStats.getDaysSinceInstall() < day && adStats.adType == AdStats.AdFormat2.interAd) {
                if (times > 0) {
                    if (times == 1) {
                        SDKKeybehaviors.uploadDataAfAndFb(event_name,3);
                    } else if (times == 3) {
                        SDKKeybehaviors.uploadDataAfAndFb(event_name,5);
                    } else if (times == 5) {
                        SDKKeybehaviors.uploadDataAfAndFb(event_name,7);
                    } else if (times > 5) {
                        SDKKeybehaviors.uploadDataAfAndFb(event_name,2);
                    }
                }
            }
        }

        /**
         * Within 30 days since first open, rounds ecpm HALF_UP to five decimals and sends
         * revenue_event_name when it is strictly above threshold; "s_ad_revenue_to_af05" reports
         * double the value. Example: ecpm 0.12 with threshold 0.1 sends 0.12, or 0.24 for af05.
         */
        public static void upload_af_single_ad_revenue(AdStats ad, String revenue_event_name, double threshold){
            try {
                double bd_ecpm;
                if (AdDataStore.getInstance().getDaysSinceFirstOpen() < 30) {
                    BigDecimal bd = new BigDecimal(ad.ecpm);
                    bd = bd.setScale(5, RoundingMode.HALF_UP);
                    bd_ecpm = bd.doubleValue();
                    if (bd_ecpm > threshold) {
                        Map<String, Object> adAfEn = new HashMap<>();
                        if("s_ad_revenue_to_af05".equals(revenue_event_name)){
                            adAfEn.put("af_revenue", bd_ecpm * 2);
                        }else{
                            adAfEn.put("af_revenue", bd_ecpm);
                        }
                        adAfEn.put("adType", ad.adType);
                        adAfEn.put("af_currency", "USD");
                        GlDataManager.appsflyer.eventTracking(revenue_event_name, adAfEn);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Entry point for one ad: af01 runs for every ad type; non-banner ads also update the show
         * counters, run the single-ad thresholds and af06; then every ad feeds the day-7 and day-3
         * ladders, AdRevenueReporter and the interstitial count event, and finally the US
         * purchase-style flow. Any exception ends the rest of the sequence silently.
         */
        public static void upload_revenue(AdStats adStats) {
            try {
                // Read once up front and reused by the US flow below, so every check in one call
                // sees the same day.
                int day = AdDataStore.getInstance().getDaysSinceFirstOpen();
                upload_s_ad_revenue_to_af01(adStats);

                if (adStats.adType != AdStats.AdFormat2.bannerAd) {
                    // Reloading both counters from storage before the increment keeps the static
                    // copies in line with the persisted values across processes.
                    SDKKeybehaviors.rewardShowTimes = AdDataStore.getInstance().getInt("reward_times",0);
                    SDKKeybehaviors.interShowTimes = AdDataStore.getInstance().getInt("inter_times", 0);

                    if(adStats.adType == AdStats.AdFormat2.interAd){
                        SDKKeybehaviors.uploadIntertimes();
                    }
                    if(adStats.adType == AdStats.AdFormat2.rewardAd){
                        SDKKeybehaviors.uploadRewardtimes();
                    }
                    // Each call checks this single ad alone. Example: ecpm 0.12 sends af02, af05,
                    // af07, af08 and af09, but not af03 (0.3) or af04 (0.5).
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af02",0.1);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af03",0.3);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af04",0.5);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af05",0.1);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af07",0.03);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af08",0.05);
                    upload_af_single_ad_revenue(adStats, "s_ad_revenue_to_af09",0.08);

                    upload_s_ad_revenue_to_af06(adStats);
                }

                // Each entry keeps its own cached total, so one large ad can cross several rungs
                // at once. Example: from empty caches, ecpm 0.35 fires the day-7 rungs for 0.05,
                // 0.1, 0.2 and 0.3, and the higher rungs each store 0.35.
                TAICHIAndAf(adStats, "s_custom1_revenue_day7", 7,0.05);
                TAICHIAndAf(adStats, "s_custom2_revenue_day7", 7,0.1);
                TAICHIAndAf(adStats, "s_custom3_revenue_day7", 7,0.2);
                TAICHIAndAf(adStats, "s_custom4_revenue_day7", 7,0.3);
                TAICHIAndAf(adStats, "s_custom5_revenue_day7", 7,0.4);
                TAICHIAndAf(adStats, "s_custom6_revenue_day7", 7,0.5);
                TAICHIAndAf(adStats, "s_custom7_revenue_day7", 7,0.6);
                TAICHIAndAf(adStats, "s_custom8_revenue_day7", 7,0.7);
                TAICHIAndAf(adStats, "s_custom9_revenue_day7", 7,0.8);
                TAICHIAndAf(adStats, "s_custom10_revenue_day7", 7,0.9);
                TAICHIAndAf(adStats, "s_custom11_revenue_day7", 7,1.0);
                TAICHIAndAf(adStats, "s_custom12_revenue_day7", 7,1.1);
                TAICHIAndAf(adStats, "s_custom13_revenue_day7", 7,1.2);
                TAICHIAndAf(adStats, "s_custom14_revenue_day7", 7,1.3);

                TAICHIAndAf(adStats, "s_custom1_revenue_day3", 3,0.05);
                TAICHIAndAf(adStats, "s_custom2_revenue_day3", 3,0.1);
                TAICHIAndAf(adStats, "s_custom3_revenue_day3", 3,0.2);
                TAICHIAndAf(adStats, "s_custom4_revenue_day3", 3,0.3);
                TAICHIAndAf(adStats, "s_custom5_revenue_day3", 3,0.4);
                TAICHIAndAf(adStats, "s_custom6_revenue_day3", 3,0.5);
                TAICHIAndAf(adStats, "s_custom7_revenue_day3", 3,0.6);
                TAICHIAndAf(adStats, "s_custom8_revenue_day3", 3,0.7);
                TAICHIAndAf(adStats, "s_custom9_revenue_day3", 3,0.8);
                TAICHIAndAf(adStats, "s_custom10_revenue_day3", 3,0.9);
                TAICHIAndAf(adStats, "s_custom11_revenue_day3", 3,1.0);
                TAICHIAndAf(adStats, "s_custom12_revenue_day3", 3,1.1);
                TAICHIAndAf(adStats, "s_custom13_revenue_day3", 3,1.2);
                TAICHIAndAf(adStats, "s_custom14_revenue_day3", 3,1.3);

                TAICHIAndAf(adStats, "s_custom205_revenue_day3", 3,0.15);
                TAICHIAndAf(adStats, "s_custom305_revenue_day3", 3,0.25);
                TAICHIAndAf(adStats, "s_custom405_revenue_day3", 3,0.35);

                AdRevenueReporter.reportAdRevenue(adStats);

                // Passes the count already raised by uploadIntertimes above; for non-interstitial
                // ads the method returns without sending.
                report_s_customx_event_day_xx_inter_times(adStats, "s_custom2_event_day3", SDKKeybehaviors.interShowTimes,3);

                // Loaded lazily; a missing stored value leaves it empty, so the load repeats on
                // the next ad.
                if (StringUtil.isEmpty(key_countryCode_first)) {
                    key_countryCode_first = AdDataStore.getInstance().getString2("countryCode_first", "");
                }

                // Runs one small state machine per index, keyed by the stored flag at key_opes[i]:
                // "-1" is undecided, "1" enabled and "0" disabled. Only users whose first country
                // was US, in any letter case, take part.
                if (StringUtil.isNotEmpty(key_countryCode_first) && key_countryCode_first.equalsIgnoreCase("US")) {
                    for (int i = 0; i < uploadPublic.key_opes.length; i++) {
                        String key_ope = uploadPublic.key_opes[i];
                        String key_name = uploadPublic.key_names[i];
                        double key_threshold = uploadPublic.key_thresholds[i];
                        // A missing flag reads as "-1", so a new install starts undecided.
                        String value = AdDataStore.getInstance().getString2(key_ope, "-1");
                        if (StringUtil.isEqual(value, "1")) {
                            // An enabled entry sends a 0.99 event through upload_thresholdRevenue
                            // each time its own accumulator reaches the threshold, for the first 7
                            // days.
                            if (day < 7) {
                                uploadPublic.upload_thresholdRevenue(adStats, "appLovin",key_name, 0.99, key_threshold, 1.0, true, true, true);
                            }
                        } else if (StringUtil.isEqual(value, "-1")) {
                            // Only the first-install batch on day 0 can decide the flag; anyone
                            // else gets "0" below and never takes either path again.
                            if (uploadPublic.isEventFirstInstall(uploadPublic.piciCode) && day < 1) {
                                // This total is kept under key_ope plus "_thresValue", separate
                                // from the accumulator upload_thresholdRevenue uses after the flag
                                // turns "1".
                                BigDecimal af_revenue = uploadPublic.recordAdForOtherEvents(adStats, key_ope + "_thresValue");
                                if (af_revenue.doubleValue() >= key_threshold) {
                                    // Setting "1" before sending moves the entry to the enabled
                                    // path from the next ad on. Example: day-0 totals of 0.30 then
                                    // 0.55 at index 0 flip the flag on the second ad and send
                                    // s_af_purchase_2 with 0.99 to both trackers.
                                    AdDataStore.getInstance().putStringSafe(key_ope,"1");
                                    Map<String, Object> eventValues = new HashMap<>();
                                    eventValues.put("af_revenue", 0.99);
                                    eventValues.put("adType", adStats.adType.toString());
                                    eventValues.put("af_currency", "USD");
                                    uploadPublic.uploadDataAF(key_name,eventValues,true);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("ad_platform", "appLovin");
                                    bundle.putString("ad_source", adStats.adUnitName);
                                    bundle.putString("ad_format", adStats.adType.toString());
                                    bundle.putString("ad_unit_name", adStats.requestId);
                                    bundle.putDouble("value", 0.99);
                                    bundle.putString("currency", "USD");

                                    uploadPublic.uploadDataFB(key_name,bundle,true);
                                }
                            }else{
                                AdDataStore.getInstance().putStringSafe(key_ope,"0");
                            }
                        }
                    }

                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Game-progress events driven by a persisted game-end counter.
     */
    public static class gameData {
        /**
         * Sends event_name to all three trackers when number is a multiple of every_num within
         * `day` days since install. An every_num of 0 throws ArithmeticException to the caller.
         */
        public static void report_game_loop_xx_day_xx(String event_name, int number, int every_num,  int day) {
            if (UserDayStats.getDaysSinceInstall() < day && number % every_num == 0) {
                SDKKeybehaviors.uploadDataAllManager(event_name);
            }
        }
        /**
         * Within `day` days, maps number to a count of repeated sends: 3 gives 1, 5 gives 2, 7
         * gives 3, 10 gives 5, anything above 10 gives 2, and other values nothing.
         */
        public static void report_s_customx_event_day_xx_game(String event_name, int number, int day) {
            if(UserDayStats.getDaysSinceInstall() < day && number > 0) {
                if (number == 3) {
                    SDKKeybehaviors.uploadDataAfAndFb(event_name,1);
                } else if (number == 5) {
                    SDKKeybehaviors.uploadDataAfAndFb(event_name,2);
                } else if (number == 7) {
                    SDKKeybehaviors.uploadDataAfAndFb(event_name,3);
                } else if (number == 10) {
                    SDKKeybehaviors.uploadDataAfAndFb(event_name,5);
                } else if (number > 10) {
                    SDKKeybehaviors.uploadDataAfAndFb(event_name,2);
                }
            }
        }
        /**
         * Raises and stores the game-end count before reporting, so the first game end reports 1.
         * Example: the thirtieth game end on day 1 sends the 15 and 30 loop events for both
         * windows and s_custom1_event_day3 twice.
         */
        public static void uploadGame_end_event() {
            int num = AdDataStore.getInstance().getInt("s_game_end_num", 0);
            num++;
            AdDataStore.getInstance().putInt("s_game_end_num", num);
            report_game_loop_xx_day_xx("game_loop_15_day7", num, 15,7);
            report_game_loop_xx_day_xx("game_loop_30_day7", num, 30,7);
            report_game_loop_xx_day_xx("game_loop_50_day7", num, 50,7);
            report_game_loop_xx_day_xx("game_loop_100_day7", num, 100,7);
            report_game_loop_xx_day_xx("game_loop_150_day7", num, 150,7);
            report_game_loop_xx_day_xx("game_loop_200_day7", num, 200,7);
            report_game_loop_xx_day_xx("game_loop_15_day3", num, 15,3);
            report_game_loop_xx_day_xx("game_loop_30_day3", num, 30,3);
            report_game_loop_xx_day_xx("game_loop_50_day3", num, 50,3);
            report_game_loop_xx_day_xx("game_loop_100_day3", num, 100,3);
            report_game_loop_xx_day_xx("game_loop_150_day3", num, 150,3);
            report_game_loop_xx_day_xx("game_loop_200_day3", num, 200,3);
            report_s_customx_event_day_xx_game("s_custom1_event_day3", num,3);
        }

    }

    /**
     * Tracks foreground time: gameStartActivity stamps the start and gameStopActivity adds the
     * elapsed time to the persisted "onlineTotalTime", so the two calls must come in that order.
     */
    public static class gameTime {
        private static long onlineStartTime;
        private static long onlineTotalTime;

        /**
         * Stamps the start only when App.actInt is 1; the stamp lives only in memory.
         */
        public static void gameStartActivity() {
            if (1 == App.actInt) {
                onlineStartTime = System.currentTimeMillis();
            }
        }

        /**
         * Adds the session and reports only when App.actInt is 0.
         */
        public static void gameStopActivity() {
            if (App.actInt == 0) {
                upload_online_168h_180();
            }
        }

        public static long getOnlineTotalTime() {
            return AdDataStore.getInstance().getLong("onlineTotalTime", 0);
        }

        /**
         * Within 168 hours since install, adds the session to the stored total in milliseconds,
         * converts it to whole minutes and sends one loop event for each new full 180-minute and
         * 240-minute block since the last reported count, plus the 72-hour variants while under 72
         * hours.
         */
        private static void upload_online_168h_180() {
            if (UserDayStats.getHoursSinceInstall() <168) {
                long maxReported;
                onlineTotalTime = getOnlineTotalTime();
                onlineTotalTime += System.currentTimeMillis() - onlineStartTime;
                // Integer division drops partial minutes from the count; the stored total keeps
                // full milliseconds.
                long onlineTime = onlineTotalTime / 60 / 1000;
                if (onlineTime > 0) {
                    // The strict > means exactly 180 minutes waits until 181. Example: 370 minutes
                    // with reportedCount180 at 1 gives a count of 2, so one more event is sent and
                    // 2 is stored.
                    if (onlineTime > 180) {
                        maxReported = AdDataStore.getInstance().getMmkv().getLong("reportedCount180", 0L);
                        long currentCount = onlineTime / 180;
                        if (currentCount > maxReported) {
                            // Loops over each missed block, so a long session that spans two new
                            // blocks sends two events.
                            for (long i = maxReported + 1; i <= currentCount; i++) {
                                uploadDataAllManager("loop_online_168h_180");
                                if (UserDayStats.getHoursSinceInstall() < 72) {
                                    uploadDataAllManager("loop_online_72h_180");
                                }
                            }
                            AdDataStore.getInstance().getMmkv().putLong("reportedCount180", currentCount);
                        }
                    }
                    if (onlineTime > 240) {
                        maxReported = AdDataStore.getInstance().getMmkv().getLong("reportedCount240", 0L);
                        long currentCount = onlineTime / 240;
                        if (currentCount > maxReported) {
                            for (long i = maxReported + 1; i <= currentCount; i++) {
                                uploadDataAllManager("loop_online_168h_240");
                                if (UserDayStats.getHoursSinceInstall() < 72) {
                                    uploadDataAllManager("loop_online_72h_240");
                                }
                            }
                            AdDataStore.getInstance().getMmkv().putLong("reportedCount240", currentCount);
                        }
                    }
                }
                // The total is written back even when under a minute, but only inside the 168-hour
                // window; after that sessions are no longer added.
                AdDataStore.getInstance().putLong("onlineTotalTime", onlineTotalTime);
            }
        }

    }

    /**
     * Install-age milestones and startup counts.
     */
    public static class event {
        /**
         * Passes "s_day1", "s_day3" or "s_day7" to SDKBridge.uploadOnceDataManager when the
         * install age in days equals 1, 3 or 7, then checks whether now falls inside the day-1,
         * day-3 or day-7 window from UserDayStats; the else-if chain sends at most one of the ret
         * events per call.
         */
        public static void UserActive() {
            int days = UserDayStats.getDaysSinceInstall();
            if (days == 1 || days == 3 || days ==7 ) {
                SDKBridge.uploadOnceDataManager("s_day" + days);
            }

            long activeAt = UserDayStats.now();
            if ( activeAt >= UserDayStats.getStartOfDay(1) && activeAt <= UserDayStats.getEndOfDay(1)) {
                SDKBridge.uploadOnceDataManager("ret1d");
            } else if (  activeAt >= UserDayStats.getStartOfDay(3) && activeAt <= UserDayStats.getEndOfDay(3)){
                SDKBridge.uploadOnceDataManager("ret3d");
            }
            else if (  activeAt >= UserDayStats.getStartOfDay(7) && activeAt <= UserDayStats.getEndOfDay(7)){
                SDKBridge.uploadOnceDataManager("ret7d");
            }
        }

        /**
         * Within 7 days since install, counts startups in "s_app_startups" and on counts 8, 10, 12
         * and 14 sends "app_start" plus the count to appsflyer and firebase and a thinking
         * listener record. After day 7 the count stops growing.
         */
        public static void appStartups() {
            if (UserDayStats.getDaysSinceInstall() < 7) {
                int start = AdDataStore.getInstance().getInt("s_app_startups", 0);
                start++;
                AdDataStore.getInstance().putInt("s_app_startups",start);

                if (start == 8 || start == 10 || start == 12 || start == 14) {
                    String event = "app_start" + start;
                    GlDataManager.appsflyer.eventTracking(event, null);
                    GlDataManager.firebase.eventTracking(event, null);
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("s_event_name", event);
                        properties.put("s_event_platform", "appsflyer_firebase");
                        GlDataManager.thinking.eventTracking("s_app_listener_event", properties);
                    } catch (JSONException ignored) { }
                }
            }
        }
    }

    /**
     * Sends event_name to appsflyer and firebase iterration times; the first exception ends the
     * loop, and 0 or a negative count sends nothing.
     */
    public static  void uploadDataAfAndFb(String event_name, int iterration) {
        for (int i = 0; i < iterration; i++) {
            try {
                GlDataManager.appsflyer.eventTracking(event_name, null);
                GlDataManager.firebase.eventTracking(event_name, null);
            } catch (Exception ignored) {
                break;
            }
        }
    }

    /**
     * Sends to appsflyer and firebase, then writes a thinking listener record with platform
     * "appsflyer_firebase". Only JSONException is caught, so a tracker exception reaches the
     * caller.
     */
    public static  void  uploadDataAllManager(String event_name){
        try {
            GlDataManager.appsflyer.eventTracking(event_name, null);
            GlDataManager.firebase.eventTracking(event_name, null);
            JSONObject properties = new JSONObject();
            properties.put("s_event_name", event_name);
            properties.put("s_event_platform", "appsflyer_firebase");
            GlDataManager.thinking.eventTracking("s_app_listener_event", properties);
        } catch (JSONException ignored) {}
    }

    /**
     * Writes only the thinking listener record for an event sent elsewhere, with "default" as the
     * media source when App.mediaSource is empty.
     */
    public static  void thCustomRevenue(String platform, String event_name){
        try {
            JSONObject properties = new JSONObject();
            properties.put("s_event_name", event_name);
            properties.put("s_event_platform", platform);
            String mediaSoure = App.mediaSource;
            properties.put("mediaSoure", TextUtils.isEmpty(mediaSoure) ? "default" : mediaSoure);
            GlDataManager.thinking.eventTracking("s_app_listener_event", properties);
        } catch (JSONException ignored) {}
    }

    /**
     * In-memory copy of "reward_times"; upload_revenue reloads it before each increment.
     */
    public static int rewardShowTimes = 0;
    /**
     * Raises the count and writes it both through setRewardShowCount and to "reward_times"; errors
     * are swallowed.
     */
    public static void uploadRewardtimes() {
        try {
            rewardShowTimes++;
            AdDataStore.getInstance().setRewardShowCount(rewardShowTimes);
            AdDataStore.getInstance().putInt("reward_times", rewardShowTimes);
        } catch (Exception ignore) {

        }
    }

    /**
     * In-memory copy of "inter_times", reloaded in upload_revenue before uploadIntertimes raises
     * it.
     */
    public static int interShowTimes;
    public static void uploadIntertimes() {
        try {
            interShowTimes++;
            AdDataStore.getInstance().setInterShowCount(interShowTimes);
            AdDataStore.getInstance().putInt("inter_times", interShowTimes);
        } catch (Exception ignore) {
        }
    }

    /**
     * Counts every impression in "s_ipu_num_all" and sends milestone and loop events by that count
     * and the hours since install. The ecpm sum is cast to int after adding, so 3 plus 0.8 stays 3
     * and sub-unit ecpm values never raise the stored sum.
     */
    public static void uploadAdForIPU(double ecpm) {
        int ipu_num = AdDataStore.getInstance().getInt("s_ipu_num_all", 0);
        ipu_num++;
        AdDataStore.getInstance().putInt("s_ipu_num_all", ipu_num);
        int tem_ecpm = AdDataStore.getInstance().getInt("s_ipu_ecpm_all_sum", 0);
        AdDataStore.getInstance().putInt("s_ipu_ecpm_all_sum", (int) (tem_ecpm + ecpm));

        // One-time appsflyer events at the eighth and tenth impressions, with no install-age
        // limit.
        switch (ipu_num) {
            case 8:
                GlDataManager.appsflyer.eventTracking("s_ad_ipu8", null);
                break;
            case 10:
                GlDataManager.appsflyer.eventTracking("s_ad_ipu10",null);
                break;
        }
        // Loop events on every fifth and tenth impression, also with no install-age limit; the
        // tenth impression sends both.
        if (ipu_num%5==0)
        {
            SDKBridge.uploadDataManager("loop_ipu5");
        }
        if (ipu_num%10==0)
        {
            SDKBridge.uploadDataManager("loop_ipu10");
        }
        // Hours since install picks the day1 (under 24), day3 (under 72) and day7 (under 168)
        // windows below.
        int uploadCode = UserDayStats.getHoursSinceInstall();
        if (uploadCode < 24) {
            switch (ipu_num) {
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                    SDKBridge.uploadDataManager("24h_ipu_" + ipu_num);
                    break;
            }
            switch (ipu_num) {
                case 3:
                case 5:
                    SDKBridge.uploadDataManager("s_24h_ipu_" + ipu_num);
                    break;
            }
        }
        if (uploadCode < 168) {
            switch (ipu_num) {
                case 35:
                case 50:
                case 70:
                case 100:
                case 120:
                    SDKBridge.uploadDataManager("168h_ipu_" + ipu_num);
                    break;
            }
        }
        if (uploadCode < 24) {
            // Example: the tenth impression in the first 24 hours sends ipu_5_day1 and
            // ipu_10_day1, the eighth sends ipu_8_day1; hs is false, so no thinking echo.
            for (int eachevery : new int[]{5, 8,10}) {
                if (ipu_num % eachevery == 0) {
                    String key = "ipu_" + eachevery + "_day1";
                    uploadPublic.uploadDataAF(key,null,false);
                    uploadPublic.uploadDataFB(key,null, false);
                }
            }
        }
        if (uploadCode < 72) {
            // Example: impression 30 inside 72 hours sends ipu_10_day3 and ipu_15_day3, since 30
            // is not a multiple of 12 or 18.
            for (int eachevery : new int[]{10, 12,15, 18}) {
                if (ipu_num % eachevery == 0) {
                    String key = "ipu_" + eachevery + "_day3";
                    uploadPublic.uploadDataAF(key,null,false);
                    uploadPublic.uploadDataFB(key,null, false);
                }
            }
        }
        if (uploadCode < 168) {
            // hs is true here, so each day7 event also writes one thinking listener record per
            // tracker.
            for (int eachevery : new int[]{15, 20,25}) {
                if (ipu_num % eachevery == 0) {
                    String key = "ipu_" + eachevery + "_day7";
                    uploadPublic.uploadDataAF(key,null, true);
                    uploadPublic.uploadDataFB(key,null, true);
                }
            }
        }
    }
}
