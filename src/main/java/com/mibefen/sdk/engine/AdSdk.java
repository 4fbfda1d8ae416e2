package com.mibefen.sdk.engine;

/**
 * The ad networks and mediators the verification engine knows. The id is the number sent in
 * reports; the display name is the network name a mediator hands over (for instance the network
 * name of a loaded MAX ad).
 */
public enum AdSdk {
    NONE(-1, "None"),
    ADMOB(0, "Google AdMob"),
    GAM(1, "Google Ad Manager"),
    MAX(2, "AppLovin MAX"),
    APPLOVIN(3, "AppLovin"),
    IRONSOURCE(4, "ironSource"),
    LEVELPLAY(5, "LevelPlay"),
    FYBER(6, "Fyber"),
    ADCOLONY(7, "AdColony"),
    CHARTBOOST(8, "Chartboost"),
    VUNGLE(9, "Vungle"),
    FACEBOOK(10, "Facebook"),
    MINTEGRAL(11, "Mintegral"),
    PANGLE(12, "Pangle"),
    INMOBI(13, "InMobi"),
    UNITY(14, "Unity Ads"),
    AMAZON(15, "Amazon"),
    BID_MACHINE(16, "BidMachine"),
    PREBID(17, "Prebid"),
    BIGO_ADS(18, "Bigo Ads"),
    YANDEX(19, "Yandex"),
    MYTARGET(20, "myTarget"),
    OPEN_WRAP_DFP(21, "OpenWrap"),
    MOLOCO(22, "Moloco"),
    MESON(23, "Meson"),
    NIMBUS(24, "Nimbus"),
    ADMOST(25, "AdMost"),
    GRAVITE(26, "Gravite");

    private final int id;
    private final String displayName;

    AdSdk(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    private static String key(String name) {
        return name.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** By name or display name, ignoring case, spaces and signs; NONE when nothing matches. */
    public static AdSdk valueFrom(String name) {
        if (name == null) return NONE;
        String wanted = key(name);
        for (AdSdk sdk : values()) {
            if (key(sdk.name()).equals(wanted) || key(sdk.displayName).equals(wanted)) return sdk;
        }
        return NONE;
    }

    public static AdSdk valueFrom(int id) {
        for (AdSdk sdk : values()) {
            if (sdk.id == id) return sdk;
        }
        return NONE;
    }
}
