/*
 * Singleton that hands out fixed report key strings through instance getters. Callers reach the
 * getters through INSTANCE, for example AdReportKeys.INSTANCE.getNumKey(), which returns "num".
 */
package com.dortara.ad.almax.base;

public final class AdReportKeys {
    public static final AdReportKeys INSTANCE = new AdReportKeys();

    private static final String revenueKey = "revenue";
    private static final String numKey = "num";
    private static final String adUnitKey = "adunit";
    private static final String platformKey = "platform";
    private static final String placementKey = "placement";
    private static final String timeKey = "time";
    private static final String detailsKey = "details";
    private static final String bannerLocalModelKey = "jbannerlocalmodel";

    private static String adUnitUnsupportKey = "ad_unit_unsupport";

    /**
     * Banner keys use the same s_ad_ prefix as the SDK event keys in PeDataSDKEvent.
     */
    private static final String bannerRevenueKey = "s_ad_banner_revenue";
    private static final String bannerShowFailKey = "s_ad_banner_show_fail";


    /**
     * The constructor is private, so the static INSTANCE is the only object and the getters are
     * called on it.
     */
    private  AdReportKeys() {
    }

    public final String getBannerLocalModelKey() {
        return bannerLocalModelKey;
    }

    public final String getBannerRevenueKey() {
        return bannerRevenueKey;
    }

    public final String getBannerShowFailKey() {
        return bannerShowFailKey;
    }

    public final String getNumKey() {
        return numKey;
    }

    public final String getRevenueKey() {
        return revenueKey;
    }

}
