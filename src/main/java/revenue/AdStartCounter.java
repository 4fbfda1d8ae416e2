package revenue;

import ads.floor.AdShowHelper;
import ads.floor.CorridorEcpmHelper;
import app.adstore.AdDataStore;
import app.remoteconfig.AdFrequencyConfig;
import app.remoteconfig.MultiScopeConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Tracks cold-start counts within a rolling window and provides ECPM estimates
  * adjusted by remote-config factors.
  *
  * <p>Persisted start records ({@link StartRecord}) carry {@code {timestamp, startcount}}
  * tuples and are pruned to the rolling window configured by
  * {@link AdFrequencyConfig#interstitialNumber1} (in hours, default 72).
  */
public  abstract  class AdStartCounter

{
    /** in-memory buffer of recent cold-start records (lazy-loaded from the store). */
    private static ArrayList startRecords;

    /** rolling window length in millis (derived from {@link AdFrequencyConfig#interstitialNumber1}, default 72h). */
    private static long windowMillis;

     /**
      * Persisted as {"timestamp":ms,"startcount":n}. Missing fields read as 0, and a zero
      * timestamp lies outside any window shorter than the time since the epoch, so such a record
      * is pruned.
      */
     private static class StartRecord {
        int startCount;
        long timestamp;

        public static StartRecord fromJson(JSONObject jsonObject) {
            StartRecord jSONObject = new StartRecord();
            jSONObject.timestamp = jsonObject.optLong("timestamp");
            jSONObject.startCount = jsonObject.optInt("startcount");
            return jSONObject;
        }

        public JSONObject toJson() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("timestamp", this.timestamp);
                jSONObject.put("startcount", this.startCount);
            } catch (JSONException unused) {
            }
            return jSONObject;
        }
    }

    /**
     * Max cold-start count within the rolling window, walking backwards from the tail of
     * {@link #startRecords}.  Stops at the first record older than {@link #windowMillis}.
     *
     * @return maximum start count seen in the window (0 if none)
     */
    public static int getMaxStartCount() {
        // Requires recordAppStart to have run first. startRecords is created there and is null
        // before.
        long currentTimeMillis = System.currentTimeMillis();
        int maxCount = 0;
        // Walks from newest to oldest and stops at the first expired record. This relies on
        // recordAppStart keeping the records in append order.
        for (int listSize = startRecords.size() - 1; listSize >= 0; listSize--) {
            StartRecord startRecord = (StartRecord) startRecords.get(listSize);
            if (currentTimeMillis - startRecord.timestamp > windowMillis) {
                break;
            }
            if (maxCount < startRecord.startCount) {
                maxCount = startRecord.startCount;
            }
        }
        return maxCount;
    }

    /**
     * 1. 如果列表不为空，表示已经加载过
     * 2. 从存储中获取字符串
     * 3. 如果为空串，直接返回
     * 4. 将字符串转为 JSONArray
     * 5. 遍历 JSONArray
     *      - 获取每个 JSONObject
     *      - 如果不为空
     *          - 将 JSONObject 转换为 StartRecord
     *          - 添加到列表
     */
    private static void loadRecordsFromPrefs(String key) {
        // 1. 如果列表不为空，表示已经加载过
        if (!startRecords.isEmpty()) {
            // A non-empty list means the records are already in memory, so the store is not read
            // again. startRecords must already be assigned before this method is called.
            return;
        }
        // 2. 从存储中获取字符串
        String jsonStr = AdDataStore.getInstance().getString2(key, "");
        // 3. 如果为空串，直接返回
        if (jsonStr.isEmpty()) {
            return;
        }
        // 4. 将字符串转为 JSONArray
        try {
            // A malformed string is dropped silently. Records parsed before the failure stay in
            // the list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            // 5. 遍历 JSONArray
            for (int i = 0, len = jsonArray.length(); i < len; i++) {

                // Entries that are not objects are skipped instead of failing the whole load.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // 如果不为空
                if (jsonObject != null) {
                    // 将 JSONObject 转换为 StartRecord
                    StartRecord record = StartRecord.fromJson(jsonObject);
                    // 添加到列表
                    startRecords.add(record);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Record the current cold-start count once per process.  Loads existing records,
     * removes those outside the window or with a count not above the current one,
     * appends the current record and persists the list.  All errors are swallowed.
     */
    public static void recordAppStart() {
        try {
            // The list doubles as a once-per-process guard. Only the first call records, even if
            // that call fails after this point.
            if (startRecords != null) return;

            startRecords = new ArrayList();
            double durationHours = AdFrequencyConfig.interstitialNumber1;
            // 0 means unset. Example: 72 h × 3,600,000 = 259,200,000 ms. Fractional hours are
            // allowed. A negative value gives a negative window, so every record counts as
            // expired.
            if (durationHours == 0) durationHours = 72;
            windowMillis = (long) (durationHours * 60.0 * 60.0 * 1000.0);

            // The key includes the max count, so each adwaynum plan keeps its own start history.
            String key = "app_start_count_max_with_in_72h_" + AdDataStore.getInstance().getMaxCount();
            loadRecordsFromPrefs(key);

            AdDataStore adStore = AdDataStore.getInstance();
            int coldStartCount = adStore.getInt("key_cold_start_app_count_by_day", 0);
            long now = System.currentTimeMillis();

            // 移除过期记录及计数不大于当前值的记录
            for (int i = startRecords.size() - 1; i >= 0; i--) {
                StartRecord record = (StartRecord) startRecords.get(i);
                if (now - record.timestamp > windowMillis ||
                        record.startCount <= coldStartCount) {
                    startRecords.remove(i);
                }
            }

            // 添加当前记录
            StartRecord newRecord = new StartRecord();
            newRecord.timestamp = now;
            newRecord.startCount = coldStartCount;
            startRecords.add(newRecord);

            // 存储
            JSONArray jSONArray = new JSONArray();
            for (int i = 0, len = startRecords.size(); i < len; i++) {
                JSONObject jsonObject = ((StartRecord) startRecords.get(i)).toJson();
                jSONArray.put(jsonObject);
            }
            // Replaces the stored value under this key with the pruned list plus the new record.
            adStore.putStringSafe(key, jSONArray.toString());
        } catch (Throwable ignore) {
        }
    }

    /**
     * Interstitial ECPM estimate.  Uses the interstitial last ECPM with
     * {@code failFactorFor(configKey, factor)}; when there is none, uses
     * {@link CorridorEcpmHelper#defaultShowEcpm} with {@code floorFactor2For(configKey, factor)}.
     * The result is further multiplied by {@link AdShowHelper#getFailFactor} when that is positive.
     */
    public static double calcRevenueA(String placement, String configKey, double factor, int failFactor, int countFor) {
        double lastEcpm = AdDataStore.getInterLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        double factor2;
        // A non-positive last ECPM switches both inputs: defaultShowEcpm with floorFactor2For
        // instead of the last ECPM with failFactorFor. Example: last ECPM 4.0, factor 1.2 returned
        // as is, show factor 0.9 gives 4.32.
        if(lastEcpm<=0) {
            lastEcpm = CorridorEcpmHelper.defaultShowEcpm;
            factor2 = MultiScopeConfig.floorFactor2For(configKey, factor);
        }
        else {
            factor2 = MultiScopeConfig.failFactorFor(configKey, factor);
        }

        double mFactor =  factor2;
        double d = lastEcpm * mFactor;
        double showFactor = AdShowHelper.getFailFactor(configKey, failFactor, countFor);
        // A non-positive show factor is ignored instead of zeroing the estimate.
        if(showFactor>0)
        {
            d *= showFactor;
        }
        return d;
    }

    /**
     * Multiplies {@code value} by {@code floorFactorFor(configKey, 0.8)} when {@code count}
     * is a positive multiple of the configured interval ({@code countFor(configKey, interval)},
     * or {@code interval} itself when that is not positive).
     */
    public static double applyFrequencyDiscount(String placement, String configKey, double value, int interval, int count) {
        int limit = MultiScopeConfig.countFor(configKey, interval);
        double floorFactor = 1.0d;
        // Example with a limit of 5: counts 5, 10 and 15 get the ×0.8 factor, while 0 and 7 do
        // not. When the limit is not positive, interval must be non-zero, or the modulo throws
        // ArithmeticException.
        if (count > 0 && count % (limit > 0 ? limit : interval) == 0) {
            floorFactor = MultiScopeConfig.floorFactorFor(configKey, 0.8);
        }
        // A non-positive configured factor leaves the value undiscounted.
        return floorFactor > 0 ? value * floorFactor : value;
    }

    /**
     * Rewarded ECPM estimate.  Mirrors {@link #calcRevenueA} but reads the reward last
     * ECPM and falls back to {@link CorridorEcpmHelper#defaultLashEcpm}.
     */
    public static double calcRevenueB(String placement, String configKey, double factor, int failFactor, int countFor) {
        double lastEcpm = AdDataStore.getRewardLastEcpm(String.valueOf(AdDataStore.getInstance().getMaxCount()));
        double factor2;
        // A non-positive last ECPM switches both inputs: defaultLashEcpm with floorFactor2For
        // instead of the last ECPM with failFactorFor.
        if(lastEcpm<=0) {
            lastEcpm = CorridorEcpmHelper.defaultLashEcpm;
            factor2 = MultiScopeConfig.floorFactor2For(configKey, factor);
        }
        else {
            factor2 = MultiScopeConfig.failFactorFor(configKey, factor);
        }
        double mFactor =  factor2;
        double d = lastEcpm * mFactor;
        double showFactor = AdShowHelper.getFailFactor(configKey, failFactor, countFor);
        if(showFactor>0)
        {
            d *= showFactor;
        }

        return d;
    }

}
