// Stand-in for SafeDK's CreativeInfoManager (SafeDK is not published): its record of the ads that
// each network loaded, which an ad-quality layer reads by reflection. adNetworkDiscoveries holds, by
// network name, a discovery whose field E holds that network's ads by creative id; an ad's i() gives
// its creative's JSON: creativeId, adNetwork and clickUrl, the click URL being the setting
// max.click_url (also max.click_url.<adUnitId>). The MAX stand-in records each ad it loads.
package com.safedk.android.analytics.brandsafety.creatives;

import com.applovin.mediation.MaxAd;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreativeInfoManager {
    public static final Map<String, Discovery> adNetworkDiscoveries = new LinkedHashMap<>();

    /** Called on the main looper, where the MAX stand-in's ads load and the record is read. */
    public static void onAdLoaded(MaxAd ad) {
        JSONObject creative = new JSONObject();
        try {
            creative.put("creativeId", ad.getCreativeId())
                    .put("adNetwork", ad.getNetworkName())
                    .put("clickUrl", MaxAd.setting("click_url", ad.getAdUnitId(), null));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        adNetworkDiscoveries.computeIfAbsent(ad.getNetworkName(), network -> new Discovery())
                .E.put(ad.getCreativeId(), new CreativeInfo(creative));
    }

    public static class Discovery {
        final Map<String, CreativeInfo> E = new LinkedHashMap<>();
    }

    public static class CreativeInfo {
        private final JSONObject json;

        CreativeInfo(JSONObject json) {
            this.json = json;
        }

        public JSONObject i() {
            return json;
        }
    }
}
