package com.fenletra.sdk.hsabtest.v2base;

import app.adstore.AdDataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the A/B data of the init answer ("defend_info": one object per layer key, such as
 * "ADQB2", with the group key under "ab_key" and that group's parameters beside it), and the group
 * key that each layer took, kept in AdDataStore so that the next init request sends it back
 * ("defend").
 */
public class HsAbTestManager {
    private static final String KEY_LOCAL_AB = "hs_abtest_local_key_value";
    private static final HsAbTestManager INSTANCE = new HsAbTestManager();

    private JSONObject allAbTestJsonObj = new JSONObject();

    public static HsAbTestManager getInstance() {
        return INSTANCE;
    }

    public void setAllAbTestJsonObj(JSONObject jsonObject) {
        allAbTestJsonObj = jsonObject;
    }

    public void resetAbTestJsonObj() {
        allAbTestJsonObj = new JSONObject();
    }

    /** The given layer's object, or null when the answer had none. */
    JSONObject getLayer(String abTestKey) {
        return allAbTestJsonObj.optJSONObject(abTestKey);
    }

    void saveLocalAbTestKey(String abTestKey, String groupKey) {
        JSONObject local = getLocalAbTestKeyValue();
        try {
            local.put(abTestKey, groupKey);
        } catch (JSONException ignored) {
        }
        AdDataStore.getInstance().putStringSafe(KEY_LOCAL_AB, local.toString());
    }

    /** Layer key to group key, for each layer that took a group; empty when none did. */
    public JSONObject getLocalAbTestKeyValue() {
        try {
            return new JSONObject(AdDataStore.getInstance().getString2(KEY_LOCAL_AB, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
