// Stand-in for Pangle's (an AAR) native ad: the data that it shows.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAd {
    private final PAGNativeAdData nativeAdData;

    public PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }
}
