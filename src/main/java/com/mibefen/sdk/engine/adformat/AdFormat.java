package com.mibefen.sdk.engine.adformat;

/** The ad formats; the id is the number sent in reports. */
public enum AdFormat {
    BANNER(0),
    INTERSTITIAL(1),
    REWARDED(2),
    REWARDED_INTERSTITIAL(3),
    NATIVE(4),
    SPLASH_SCREEN(5);

    private final int id;

    AdFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Shown over the whole screen, in an activity of the network's own. */
    public boolean isFullScreenFormat() {
        return this == INTERSTITIAL || this == REWARDED || this == REWARDED_INTERSTITIAL || this == SPLASH_SCREEN;
    }

    /** The engine has controllers for every format but the splash screen. */
    public static boolean isSupported(AdFormat format) {
        return format != null && format != SPLASH_SCREEN;
    }
}
