package com.fenletra.sdk.common.wadconfig;

/**
 * One ad as the ad-quality layer sees it (filled by app.analytics.AdConfigMapper).
 */
public class AdqWAdConfig {

    public enum AdType {bannerAd, interstitialAd, rewardAd, mrecsAd}

    public String platformType;
    public AdType adType;
    public String adUnitId;
    public String networkName;
    public String networkPlacement;
    public double adRevenue;
    public String adCreateReviewId;
    public String adCreateId;
    public String ironsSourceAppkey;
}
