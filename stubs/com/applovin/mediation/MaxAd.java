// Stand-in for AppLovin MAX's loaded ad (an AAR). The values a run computes from come from
// system properties, read when the ad loads: max.revenue (in dollars per impression), max.network,
// max.placement, max.creative, each also as max.<name>.<adUnitId> for one ad unit; getAdValue(key) reads
// max.<key> the same way (max.ad_markup: a bidding network's markup). Like MAX's own ad, it carries the
// ad that the network named by max.network loaded, where the stand-ins have one: Google's interstitial
// and rewarded ads, AppLovin's banner view, Mintegral's rewarded handler, Meta's interstitial, Unity Ads'
// interstitial and rewarded ads (built as MAX's adapter would, and loaded); or the network's ad object
// that a run gives (MaxFullscreenAd.setNetworkAd; the engine finds it by reflection).
// Likewise, by NETWORK_AD_CLASSES: the networks' own interstitial and rewarded ads (AdColony, AppLovin,
// Chartboost, Meta, InMobi, Yandex, Vungle, Pangle, Bigo, Prebid, ironSource, Mintegral, myTarget,
// Moloco, BidMachine), each loading its response from its setting.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;

import java.util.Locale;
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
    private static final Map<String, String> NETWORK_AD_CLASSES = Map.ofEntries(
            Map.entry("AdColony/INTERSTITIAL", "com.adcolony.sdk.AdColonyInterstitial"),
            Map.entry("AdColony/REWARDED", "com.adcolony.sdk.AdColonyInterstitial"),
            Map.entry("AppLovin/INTERSTITIAL", "com.applovin.sdk.AppLovinAd"),
            Map.entry("AppLovin/REWARDED", "com.applovin.sdk.AppLovinAd"),
            Map.entry("Facebook/INTERSTITIAL", "com.facebook.ads.InterstitialAd"),
            Map.entry("Facebook/REWARDED", "com.facebook.ads.RewardedVideoAd"),
            Map.entry("Chartboost/INTERSTITIAL", "com.chartboost.sdk.ads.Interstitial"),
            Map.entry("Chartboost/REWARDED", "com.chartboost.sdk.ads.Rewarded"),
            Map.entry("Prebid/REWARDED", "org.prebid.mobile.api.rendering.RewardedAdUnit"),
            Map.entry("Unity Ads/INTERSTITIAL", "com.unity3d.ads.UnityAdsAd"),
            Map.entry("Unity Ads/REWARDED", "com.unity3d.ads.UnityAdsAd"),
            Map.entry("InMobi/INTERSTITIAL", "com.inmobi.ads.InMobiInterstitial"),
            Map.entry("Yandex/INTERSTITIAL", "com.yandex.mobile.ads.interstitial.InterstitialAd"),
            Map.entry("Vungle/INTERSTITIAL", "com.vungle.ads.InterstitialAd"),
            Map.entry("Vungle/REWARDED", "com.vungle.ads.RewardedAd"),
            Map.entry("Pangle/REWARDED", "com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd"),
            Map.entry("BIGO Ads/REWARDED", "sg.bigo.ads.api.RewardVideoAd"),
            Map.entry("Pangle/INTERSTITIAL", "com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd"),
            Map.entry("BIGO Ads/INTERSTITIAL", "sg.bigo.ads.api.InterstitialAd"),
            Map.entry("Yandex/REWARDED", "com.yandex.mobile.ads.rewarded.RewardedAd"),
            Map.entry("ironSource/INTERSTITIAL", "com.ironsource.sdk.IronSourceAdInstance"),
            Map.entry("Mintegral/INTERSTITIAL", "com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler"),
            Map.entry("myTarget/INTERSTITIAL", "com.my.target.ads.InterstitialAd"),
            Map.entry("myTarget/REWARDED", "com.my.target.ads.RewardedAd"),
            Map.entry("Moloco/INTERSTITIAL", "com.moloco.sdk.publisher.InterstitialAd"),
            Map.entry("Moloco/REWARDED", "com.moloco.sdk.publisher.RewardedInterstitialAd"),
            Map.entry("BidMachine/INTERSTITIAL", "io.bidmachine.interstitial.InterstitialAd"),
            Map.entry("BidMachine/REWARDED", "io.bidmachine.rewarded.RewardedAd"));

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis) {
        this(adUnitId, format, requestLatencyMillis, null);
    }

    /** The context is the banner view's, for a network ad that is a view. */
    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis, Context context) {
        this(adUnitId, format, requestLatencyMillis, context, null);
    }

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis, Object networkAd) {
        this(adUnitId, format, requestLatencyMillis, null, networkAd);
    }

    private MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis, Context context, Object networkAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = Double.parseDouble(setting("revenue", adUnitId, "0.001"));
        this.networkName = setting("network", adUnitId, "AppLovin");
        this.networkPlacement = setting("placement", adUnitId, adUnitId);
        this.creativeId = setting("creative", adUnitId, "creative-" + adUnitId);
        this.requestLatencyMillis = requestLatencyMillis;
        Object ad = networkAd != null ? networkAd
                : loadNetworkAd(networkName.toLowerCase(Locale.ROOT), format, adUnitId, context);
        this.networkAd = ad != null ? ad
                : createNetworkAd(NETWORK_AD_CLASSES.get(networkName + "/" + format.getLabel()), networkPlacement);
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

    private static Object loadNetworkAd(String network, MaxAdFormat format, String adUnitId, Context context) {
        if (network.contains("google") || network.contains("admob")) {
            if (format == MaxAdFormat.INTERSTITIAL) return new InterstitialAd(adUnitId) {};
            if (format == MaxAdFormat.REWARDED) return new RewardedAd(adUnitId) {};
        } else if (network.contains("applovin") && format == MaxAdFormat.BANNER && context != null) {
            return new AppLovinAdView(context);
        } else if (network.contains("mintegral") && format == MaxAdFormat.REWARDED) {
            return new MBBidRewardVideoHandler();
        }
        return null;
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

    public String getAdValue(String key) {
        return setting(key, adUnitId, null);
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(requestLatencyMillis);
    }
}
