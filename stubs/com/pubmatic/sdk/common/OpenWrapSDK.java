// Stand-in for PubMatic's OpenWrapSDK (an AAR, not on Maven Central): the SDK's version.
package com.pubmatic.sdk.common;

public class OpenWrapSDK {
    public static String getVersion() {
        return "4.0.0";
    }
}
