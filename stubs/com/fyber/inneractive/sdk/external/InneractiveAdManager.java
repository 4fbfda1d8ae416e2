// Stand-in for DT Exchange (Fyber) InneractiveAdManager (an AAR): keeps the video mute setting and tells
// the SDK's version.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    private static volatile boolean muteVideo;

    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
    }

    public static String getVersion() {
        return "8.3.0";
    }
}
