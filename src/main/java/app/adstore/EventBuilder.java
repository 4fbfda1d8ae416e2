package app.adstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fluent builder of an event's JSON properties. A put that JSONObject refuses (a null key, a NaN
 * number) is skipped, so one bad value never loses the rest of the event.
 */
public class EventBuilder {
    private final JSONObject json = new JSONObject();

    public EventBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public EventBuilder putObject(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder putString(String key, String value) {
        return put(key, value);
    }

    public EventBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public EventBuilder putLong(String key, long value) {
        return put(key, value);
    }

    public EventBuilder putFloat(String key, float value) {
        return put(key, value);
    }

    public EventBuilder putDouble(String key, double value) {
        return put(key, value);
    }

    public EventBuilder putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public EventBuilder putStringIf(boolean condition, String key, String value) {
        return condition ? put(key, value) : this;
    }

    public EventBuilder putIntIf(boolean condition, String key, int value) {
        return condition ? put(key, value) : this;
    }

    public JSONObject build() {
        return json;
    }
}
