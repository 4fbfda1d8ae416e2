// Stand-in for AppLovin MAX's loaded ad (an AAR). The values a run computes from come from
// system properties, read when the ad loads: max.revenue (in dollars per impression), max.network,
// max.placement, max.creative, each also as max.<name>.<adUnitId> for one ad unit. Like MAX's
// adapter for the network, it holds the network's own ad object where that network's stand-in has one.
package com.applovin.mediation;

import java.util.Map;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String networkName;
    private final String networkPlacement;
    private final String creativeId;
    private final long requestLatencyMillis;
    private final Object networkAd;

    /** The class of each network's own ad object, by MAX network name and format label. */
    private static final Map<String, String> NETWORK_AD_CLASSES = Map.of(
            "Facebook/INTERSTITIAL", "com.facebook.ads.InterstitialAd",
            "Unity Ads/INTERSTITIAL", "com.unity3d.ads.UnityAdsAd",
            "Unity Ads/REWARDED", "com.unity3d.ads.UnityAdsAd");

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = Double.parseDouble(setting("revenue", adUnitId, "0.001"));
        this.networkName = setting("network", adUnitId, "AppLovin");
        this.networkPlacement = setting("placement", adUnitId, adUnitId);
        this.creativeId = setting("creative", adUnitId, "creative-" + adUnitId);
        this.requestLatencyMillis = requestLatencyMillis;
        this.networkAd = createNetworkAd(NETWORK_AD_CLASSES.get(networkName + "/" + format.getLabel()), networkPlacement);
    }

    /** The network's ad for that placement, built as MAX's adapter would and loaded; null for none. */
    private static Object createNetworkAd(String className, String placementId) {
        if (className == null) return null;
        try {
            Object ad = Class.forName(className).getConstructor(android.content.Context.class, String.class)
                    .newInstance(null, placementId);
            ad.getClass().getMethod("loadAd").invoke(ad);
            return ad;
        } catch (ReflectiveOperationException e) {
            return null;
        }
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
