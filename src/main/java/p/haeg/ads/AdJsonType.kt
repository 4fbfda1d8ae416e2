package p.haeg.ads

/** Which JSON template set an ad's payload is read with. */
enum class AdJsonType {
    INTERSTITIAL_AD_JSON,
    INTERSTITIAL_VAST,
    REWARDED_AD_JSON,
    REWARDED_AD_MRAID,
    NATIVE_AD,
    NATIVE_BANNER_AD,
    NATIVE_VAST,
    UNIFIED_NATIVE_AD_WITH_VIDEO
}
