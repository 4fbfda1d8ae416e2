package p.haeg.ads

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd

/** Holds a Pangle native ad for its NativeAdWrapper. */
class PangleNativeAdHolder(val nativeAd: PAGNativeAd)
