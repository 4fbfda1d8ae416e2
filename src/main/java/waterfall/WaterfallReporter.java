package waterfall;

import app.adstore.AdDataStore;

import com.dortara.datareport.core.api.GlDataManager;
import com.unity3d.player.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The waterfall that the install's attribution picked: its config is kept across runs, its name
 * is reported once when picked, and again with each "game_ad_link" event of the game.
 */
public final class WaterfallReporter {
    private static final String KEY_CONFIG = "wf_config";
    private static final String KEY_NAME = "wf_name";

    private WaterfallReporter() {}

    /** Puts the kept config back into SDKManager.wfconfig when this run has none yet. */
    public static void loadConfig() {
        if (SDKManager.wfconfig != null) {
            return;
        }
        String config = AdDataStore.getInstance().getString2(KEY_CONFIG, "");
        if (!config.isEmpty()) {
            try {
                SDKManager.getInitWfConfigModel(new JSONObject(config));
            } catch (JSONException ignored) {
            }
        }
    }

    public static void reportWaterfall(String wfName, String appsflyerData, String config) {
        AdDataStore store = AdDataStore.getInstance();
        store.putString2(KEY_CONFIG, config);
        if (wfName.equals(store.getString2(KEY_NAME, ""))) {
            return;
        }
        store.putString2(KEY_NAME, wfName);
        try {
            GlDataManager.thinking.eventTracking("s_wf_report", new JSONObject().put(KEY_NAME, wfName).put("appsflyer_ad", appsflyerData));
            GlDataManager.thinking.user_set(new JSONObject().put(KEY_NAME, wfName));
        } catch (JSONException ignored) {
        }
    }

    public static void onGameAdLink() {
        String wfName = AdDataStore.getInstance().getString2(KEY_NAME, "");
        if (!wfName.isEmpty()) {
            try {
                GlDataManager.thinking.eventTracking("s_wf_game_ad_link", new JSONObject().put(KEY_NAME, wfName));
            } catch (JSONException ignored) {
            }
        }
    }
}
