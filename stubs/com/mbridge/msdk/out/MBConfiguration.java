// Stand-in for Mintegral's (an AAR) configuration: the SDK version, read by reflection (set by the system property mintegral.sdk_version).
package com.mbridge.msdk.out;

public class MBConfiguration {
    public static final String SDK_VERSION = System.getProperty("mintegral.sdk_version", "0");
}
