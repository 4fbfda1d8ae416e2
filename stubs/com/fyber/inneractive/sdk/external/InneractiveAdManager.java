// Stand-in for DT Exchange (Fyber) InneractiveAdManager (an AAR): keeps the video mute setting.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    private static volatile boolean muteVideo;

    public static void setMuteVideo(boolean mute) {
        muteVideo = mute;
    }
}
