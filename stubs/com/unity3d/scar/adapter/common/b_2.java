// Stand-in for a class of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven Central): an
// ad error handed to the host's error handler.
package com.unity3d.scar.adapter.common;

import scarad.AdMetadata;

public final class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The error for showing an ad that has not loaded. */
    public static b_2 a(AdMetadata adMetadata) {
        return new b_2("Ad not loaded: " + adMetadata.getAdUnitId());
    }
}
