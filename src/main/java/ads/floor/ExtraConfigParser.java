/*
 * Classifies load error messages by substring and dispatches the parts of a remote config object
 * to their consumers. applyExtraConfig hands business_corridor to CorridorConfig first, then reads
 * each known key under "extra" in a fixed order. A single try wraps every step, so an exception
 * stops the keys after it, while those already applied stay in effect.
 */
package ads.floor;

import android.text.TextUtils;

import app.adstore.AdDataStore;
import app.adstore.StringUtil;

import app.remoteconfig.AbTestParams;
import app.remoteconfig.AdFrequencyConfig;
import app.remoteconfig.AutoRetryDisableConfig;
import app.remoteconfig.B2bDisableConfig;
import app.remoteconfig.GameStartDelayConfig;
import app.remoteconfig.SegmentConfig;

import org.json.JSONObject;

/**
 * 扩展配置解析。
 * 把 business_corridor、extra 等配置字段解析并分发给
 * 各配置消费方（app.remoteconfig）。
 */
public abstract class ExtraConfigParser {

    /**
     * 判断是否为广告加载错误。
     */
    public static boolean isAdLoadingError(String param) {
        // Null or empty messages are never treated as load errors.
        if (StringUtil.isEmpty(param)) {
            return false;
        }
        return param.contains("ad is loading, this call to load is invalid");
    }

    /**
     * 判断广告加载请求是否被拒（正在加载或请求超时）。
     */
    public static boolean isLoadRejected(String param) {
        if (StringUtil.isEmpty(param)) {
            return false;
        }
        // Covers the isAdLoadingError text plus the request timeout text, so any message accepted
        // there is also accepted here.
        return param.contains("ad is loading, this call to load is invalid")
                || param.contains("max request timeout!!! time is 65s");
    }

    /**
     * 处理广告扩展配置。
     */
    public static void applyExtraConfig(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.has("business_corridor")) {
                    // Receives the whole object, since CorridorConfig reads business_corridor and
                    // its two default fields from the top level.
                    CorridorConfig.applyConfig(obj);
                }
                if (obj.has("extra")) {
                    // getJSONObject throws when extra isn't an object, which ends parsing before
                    // any of its keys.
                    JSONObject extra = obj.getJSONObject("extra");
                    if (extra.has("data")) {
                        AdFrequencyConfig.parseSubConfigs(extra.optJSONObject("data"));
                    }
                    if (extra.has("b2b_ad_unit_ids")) {
                        // These three keys use getJSONObject, so a non-object value throws and
                        // skips every key after it; the optJSONObject calls return null instead of
                        // throwing.
                        B2bDisableConfig.parseB2bDisable(extra.getJSONObject("b2b_ad_unit_ids"));
                    }
                    if (extra.has("auto_retry_ad_unit_ids")) {
                        AutoRetryDisableConfig.parseAutoRetryDisable(extra.getJSONObject("auto_retry_ad_unit_ids"));
                    }
                    if (extra.has("extra_segments")) {
                        SegmentConfig.parseSegments(extra.getJSONObject("extra_segments"));
                    }
                    if (extra.has("abeach_extra_business")) {
                        AbTestParams.parseAbTest(extra.optJSONObject("abeach_extra_business"));
                    }
                    if (extra.has("config_install_hour")) {
                        AdFrequencyConfig.parseInstallHours(extra.optJSONObject("config_install_hour"));
                    }
                    if (extra.has("extra_number_double")) {
                        AdFrequencyConfig.parseNumberDoubles(extra.optJSONObject("extra_number_double"));
                    }
                    if (extra.has("extra_config_retry")) {
                        AdFrequencyConfig.parseRetryCounts(extra.optJSONObject("extra_config_retry"));
                    }
                    if (extra.has("insert_adunit_rprm")) {
                        // An empty value leaves the existing AdDataStore field unchanged.
                        String placement = extra.optString("insert_adunit_rprm");
                        if (!TextUtils.isEmpty(placement)) {
                            AdDataStore.getInstance().placement = placement;
                        }
                    }
                    if (extra.has("reward_adunit_rprm")) {
                        String name = extra.optString("reward_adunit_rprm");
                        if (!TextUtils.isEmpty(name)) {
                            AdDataStore.getInstance().sourceName = name;
                        }
                    }
                    if (extra.has("game_start_delay_sec")) {
                        // Receives the whole extra object rather than the single value.
                        GameStartDelayConfig.parseDelaySec(extra);
                    }
                }
            } catch (Exception e) {
                // 任意节点解析失败不影响其它字段
            }
        }
    }
}
