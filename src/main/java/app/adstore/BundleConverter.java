package app.adstore;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns an event's property map into the JSON object or the Bundle that an analytics SDK takes.
 */
public abstract class BundleConverter {

    public static JSONObject toJson(Map<String, ?> map) {
        EventBuilder builder = new EventBuilder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                builder.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        }
        return builder.build();
    }

    public static JSONObject convert(Map<String, ?> map) {
        return toJson(map);
    }

    /**
     * Numbers and booleans keep their type; any other value is sent as its text. A null map gives
     * null.
     */
    public static Bundle toBundle(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
