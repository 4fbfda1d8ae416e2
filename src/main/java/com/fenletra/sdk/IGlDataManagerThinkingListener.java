package com.fenletra.sdk;

import org.json.JSONObject;

/**
 * Where the ad-quality layer hands its analytics; the app routes it to its analytics facade.
 */
public interface IGlDataManagerThinkingListener {

    void onData(String eventName, JSONObject properties);

    void onEventProperties(JSONObject properties);

    void onUserSet(JSONObject properties);

    void onUserUniqAppend(JSONObject properties);
}
