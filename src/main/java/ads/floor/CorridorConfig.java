/*
 * Holds the business_corridor JSON node that applyConfig pushes in, and answers two per-ad-unit
 * lookups from it: a floor1 value for a named network, and a floor factor chosen by the show-count
 * range the current count falls in. Both lookups go through getAdUnitConfig. Each returns the
 * caller's default whenever the ad unit, key or value is missing, or when an exception is thrown.
 * Before applyConfig has run, getAdUnitConfig swaps in an empty object, so every lookup yields its
 * default.
 */
package ads.floor;

import android.text.TextUtils;

import app.adstore.StringUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商业化走廊配置。
 * 解析 business_corridor 节点，根据广告位 + 展示次数范围匹配对应的 floor_factor。
 */
public abstract class CorridorConfig {

    /**
     * Keyed by ad unit ID; each entry may carry a "show_count_data" array and per-network objects
     * holding "floor1".
     */
    private static JSONObject businessCorridor;
    /**
     * Both are set by applyConfig from the top level of the config; optString gives an empty
     * string when a key is missing.
     */
    private static String defaultAdwaynum;
    private static String defaultVersionName = "";

    /**
     * 按广告位 + 展示次数范围查找 floor_factor。
     *
     * @param adUnitId         广告位 ID
     * @param showCount        当前展示次数
     * @param defaultFactor    未匹配到时的默认因子
     * @return 对应的 floor_factor
     */
    public static double getShowCountFactor(String adUnitId, int showCount, double defaultFactor) {
        try {
            JSONObject adUnitConfig = getAdUnitConfig(adUnitId);
            if (adUnitConfig != null && adUnitConfig.has("show_count_data")) {
                JSONArray showCountData = adUnitConfig.optJSONArray("show_count_data");
                if (showCountData != null) {
                    return findShowCountFactor(showCount, showCountData, defaultFactor);
                }
            }
            return defaultFactor;
        } catch (Exception e) {
            return defaultFactor;
        }
    }

    /**
     * 在 show_count_data 数组中查找匹配的 floor_factor。
     * 数据格式：[{"[x-y]": {"floor_factor": 因子}}, ...]，y 可为 "+∞"
     */
    private static double findShowCountFactor(int showCount, JSONArray showCountData, double defaultFactor) {
        // An empty array matches nothing, so the default is returned without looping.
        if (showCountData == null || showCountData.length() <= 0) {
            return defaultFactor;
        }
        for (int i = 0; i < showCountData.length(); i++) {
            try {
                JSONObject item = showCountData.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Iterator<String> keys = item.keys();
                if (keys == null) {
                    continue;
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (StringUtil.isEmpty(key)) {
                        continue;
                    }
                    // key 格式为 [x-y]，需要去掉括号再 split
                    String trimmed = key.replaceAll("\\[", "").replaceAll("\\]", "");
                    if (StringUtil.isEmpty(trimmed)) {
                        continue;
                    }
                    // Example: key "[3-10]" becomes "3-10" and then ["3", "10"]; a key with any
                    // extra dash splits into more than two parts and is skipped.
                    String[] range = trimmed.split("-");
                    if (range == null || range.length != 2) {
                        continue;
                    }
                    // The -1 sentinels survive a parse failure, so the range check below rejects
                    // that key instead of matching it.
                    int min = -1;
                    int max = -1;
                    try {
                        min = Integer.parseInt(range[0]);
                        // “+∞” 表示无限大
                        if ("+∞".equals(range[1])) {
                            max = Integer.MAX_VALUE;
                        } else {
                            max = Integer.parseInt(range[1]);
                        }
                    } catch (Exception e) {
                        // 解析失败跳过
                    }
                    // Bounds are inclusive, and the first matching item in array order wins; e.g.
                    // showCount 10 with "[3-10]" listed before "[10-+∞]" takes the first range's
                    // factor.
                    if (min >= 0 && max >= 0 && showCount >= min && showCount <= max) {
                        JSONObject value = item.optJSONObject(key);
                        // A matching range without floor_factor is passed over and the search goes
                        // on; a non-numeric floor_factor comes back as NaN from optDouble.
                        if (value != null && value.has("floor_factor")) {
                            return value.optDouble("floor_factor");
                        }
                    }
                }
            } catch (Exception e) {
                // 单个 item 解析失败，继续处理下一个
            }
        }
        return defaultFactor;
    }

    /**
     * 按广告位 + 网络取 floor1 值。
     *
     * @param adUnitId      广告位 ID
     * @param network       网络名
     * @param defaultFloor1 未配置时的默认 floor1
     * @return 对应的 floor1
     */
    public static double getFloor1(String adUnitId, String network, double defaultFloor1) {
        try {
            JSONObject adUnitConfig = getAdUnitConfig(adUnitId);
            // The network name is looked up as a key directly under the ad unit's object, next to
            // show_count_data.
            if (adUnitConfig != null && StringUtil.isNotEmpty(network) && adUnitConfig.has(network)) {
                JSONObject networkConfig = adUnitConfig.optJSONObject(network);
                if (networkConfig != null && networkConfig.has("floor1")) {
                    return networkConfig.optDouble("floor1");
                }
            }
            return defaultFloor1;
        } catch (Exception e) {
            return defaultFloor1;
        }
    }

    /**
     * 应用配置（仅取 business_corridor 相关节点）。
     */
    public static void applyConfig(JSONObject config) {
        // config must be non-null. When the node is absent or not an object, businessCorridor
        // becomes null and the next lookup replaces it with an empty object.
        businessCorridor = config.optJSONObject("business_corridor");
        defaultAdwaynum = config.optString("business_corridor_default_adwaynum");
        defaultVersionName = config.optString("business_corridor_default_version_name");
    }

    /**
     * 按广告位获取对应的配置节点。
     */
    private static JSONObject getAdUnitConfig(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        if (businessCorridor == null) {
            // Set lazily to an empty object, so later lookups find no ad unit and fall back to
            // their defaults.
            businessCorridor = new JSONObject();
        }
        if (businessCorridor != null && businessCorridor.has(adUnitId)) {
            return businessCorridor.optJSONObject(adUnitId);
        }
        return null;
    }
}
