// Stand-in for AppLovin MAX's loaded ad (an AAR). The values a run computes from come from
// system properties, read when the ad loads: max.revenue (in dollars per impression), max.network,
// max.placement, max.creative, each also as max.<name>.<adUnitId> for one ad unit. It carries the
// ad object of the network that served it, as a run gives it (the engine finds it by reflection).
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String networkName;
    private final String networkPlacement;
    private final String creativeId;
    private final long requestLatencyMillis;
    private final Object networkAd;

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis) {
        this(adUnitId, format, requestLatencyMillis, null);
    }

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis, Object networkAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = Double.parseDouble(setting("revenue", adUnitId, "0.001"));
        this.networkName = setting("network", adUnitId, "AppLovin");
        this.networkPlacement = setting("placement", adUnitId, adUnitId);
        this.creativeId = setting("creative", adUnitId, "creative-" + adUnitId);
        this.requestLatencyMillis = requestLatencyMillis;
        this.networkAd = networkAd;
    }

    /** Reads max.name.adUnitId, else max.name, else the default. */
    public static String setting(String name, String adUnitId, String def) {
        String value = System.getProperty("max." + name + "." + adUnitId);
        return value != null ? value : System.getProperty("max." + name, def);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(requestLatencyMillis);
    }
}
