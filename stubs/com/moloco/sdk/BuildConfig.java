// Stand-in for the Moloco SDK's (an AAR) build constants: its version, read by reflection (set by the system property moloco.sdk_version).
package com.moloco.sdk;

public final class BuildConfig {
    public static final String SDK_VERSION_NAME = System.getProperty("moloco.sdk_version", "0");
}
