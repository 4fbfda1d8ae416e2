package com.fenletra.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdqJsonUtils {

    /**
     * Indents a JSON object or array for the log; any other text comes back as it is.
     */
    public static String toPrettyFormat(String json) {
        try {
            String text = json.trim();
            return text.startsWith("[") ? new JSONArray(text).toString(2) : new JSONObject(text).toString(2);
        } catch (Exception e) {
            return json;
        }
    }
}
