// Stand-in for Google Mobile Ads' MobileAds (an AAR on Google's own repository): keeps the app-wide
// mute setting and tells the SDK's version.
package com.google.android.gms.ads;

public class MobileAds {
    private static volatile boolean appMuted;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(23, 6, 0);
    }
}
