// Stand-in for Google Mobile Ads' MobileAds (an AAR on Google's own repository): keeps the app-wide
// mute setting.
package com.google.android.gms.ads;

public class MobileAds {
    private static volatile boolean appMuted;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
