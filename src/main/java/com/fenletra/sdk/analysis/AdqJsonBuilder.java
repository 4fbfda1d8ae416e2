/*
 * Builds the JSONObject that opens an ad-quality event's properties. It is empty when there is no
 * ad, and otherwise holds the ad's platform, type, unit, network, placement, revenue and creative
 * ids under "s_ad_" keys.
 */
package com.fenletra.sdk.analysis;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the properties of an ad-quality event, with the ad's facts where one is given.
 */
public class AdqJsonBuilder {

    public static JSONObject getJsonBuilder() {
        return getJsonBuilder(null);
    }

    public static JSONObject getJsonBuilder(AdqWAdConfig adConfig) {
        JSONObject json = new JSONObject();
        if (adConfig == null) return json;
        try {
            json.put("s_ad_platform", adConfig.platformType);
            // A null type is put as null, and org.json's put treats that as removing the key, so
            // the key is left out.
            json.put("s_ad_type", adConfig.adType == null ? null : adConfig.adType.name());
            json.put("s_ad_unit_id", adConfig.adUnitId);
            json.put("s_ad_network", adConfig.networkName);
            json.put("s_ad_network_placement", adConfig.networkPlacement);
            json.put("s_ad_revenue", adConfig.adRevenue);
            json.put("s_ad_creative_id", adConfig.adCreateId);
            json.put("s_ad_creative_review_id", adConfig.adCreateReviewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
