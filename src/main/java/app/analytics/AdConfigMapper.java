/*
 * Builds a fresh SDK ad config from an AdStats record. toAdqConfig copies each field straight
 * across and hands only the ad type, whose enum differs, to applyAdType.
 */
package app.analytics;

import app.report.AdStats;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;

/**
 * 把 AdStats 数据映射到 SDK 的 AdqWAdConfig 上。
 * <p>
 * key 字段映射:
 * adPlacement -> platformType
 * adType -> adType (AdType)
 * requestId -> adUnitId
 * adUnitName -> networkName
 * errorDetail -> networkPlacement
 * ecpm -> adRevenue
 * adSource -> adCreateReviewId
 * adLabel -> adCreateId
 * extraInfo -> ironsSourceAppkey
 */
public abstract class AdConfigMapper {
    /**
     * Any ad type other than inter, reward or mrecs, including banner, maps to bannerAd. A null
     * stats.adType throws NullPointerException in the switch.
     */
    private static void applyAdType(AdStats stats, AdqWAdConfig config) {
        AdqWAdConfig.AdType adType = AdqWAdConfig.AdType.bannerAd;
        switch (stats.adType) {
            case interAd:
                adType = AdqWAdConfig.AdType.interstitialAd;
                break;
            case rewardAd:
                adType = AdqWAdConfig.AdType.rewardAd;
                break;
            case mrecsAd:
                adType = AdqWAdConfig.AdType.mrecsAd;
                break;
            default:
                break;
        }
        config.adType = adType;
    }

    /**
     * Null input gives null. Otherwise values are copied as they are, with no checks, so empty or
     * null fields carry over unchanged.
     */
    public static AdqWAdConfig toAdqConfig(AdStats stats) {
        if (stats == null) {
            return null;
        }
        AdqWAdConfig config = new AdqWAdConfig();
        config.platformType = stats.adPlacement;
        applyAdType(stats, config);
        config.adUnitId = stats.requestId;
        config.networkName = stats.adUnitName;
        config.networkPlacement = stats.errorDetail;
        config.adRevenue = stats.ecpm;
        config.adCreateReviewId = stats.adSource;
        config.adCreateId = stats.adLabel;
        config.ironsSourceAppkey = stats.extraInfo;
        return config;
    }
}
