// Stand-in for AppLovin SDK settings (an AAR): it keeps the values that the project sets.
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters only store values here and have no getters; the AppLovin SDK acts on them, muting ads
 * and turning on verbose logs.
 */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean muted;
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled;
    private String userIdentifier;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setCreativeDebuggerEnabled(boolean creativeDebuggerEnabled) {
        this.creativeDebuggerEnabled = creativeDebuggerEnabled;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
