// Stand-in for AppLovin MAX's error (an AAR): a code and a message.
package com.applovin.mediation;

/**
 * Unlike MAX's error, this stub lacks getCode, and getWaterfall always returns null here.
 */
public class MaxError {
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;
    private final long requestLatencyMillis;

    public MaxError(int code, String message, long requestLatencyMillis) {
        this.code = code;
        this.message = message;
        this.requestLatencyMillis = requestLatencyMillis;
    }

    public String getMessage() {
        return message;
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
