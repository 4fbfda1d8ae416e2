package com.fenletra.sdk.hsabtest.v2base;

import com.fenletra.sdk.TalneTixManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One A/B layer of the ad-quality helpers. A subclass names its layer and placeholder group and
 * takes its group's parameters in initData.
 */
public abstract class HsAbtestBaseABHelper {

    /** True once initData took a group of this layer. */
    protected abstract boolean setEnable();

    /** The group used while the A/B data has none for this layer. */
    protected abstract String setPlaceholderLayer();

    protected abstract String setAbTestKey();

    protected abstract String setCurrentTypeName();

    protected abstract void initData(String abTestKey, JSONObject eObj);

    /**
     * Hands this layer's group key and parameters from HsAbTestManager to initData, the
     * placeholder group with no parameters when there are none, and keeps a group that was taken
     * for the next init request.
     */
    public void getConfigFromDatatester() {
        JSONObject layer = HsAbTestManager.getInstance().getLayer(setAbTestKey());
        if (layer == null) {
            layer = new JSONObject();
        }
        String groupKey = layer.optString("ab_key", setPlaceholderLayer());
        initData(groupKey, layer);
        if (setEnable()) {
            HsAbTestManager.getInstance().saveLocalAbTestKey(setAbTestKey(), groupKey);
        }
    }

    /** Reports that this layer's intervention ran, with its state, through TalneTixManager. */
    public void onAdQInterveneExecuteFinish(JSONObject json, boolean isEnable) {
        try {
            json.put("ab_test_key", setAbTestKey());
            json.put("ab_type_name", setCurrentTypeName());
            json.put("is_enable", isEnable);
        } catch (JSONException ignored) {
        }
        TalneTixManager.getInstance().track("s_adq_intervene_execute_finish", json);
    }
}
