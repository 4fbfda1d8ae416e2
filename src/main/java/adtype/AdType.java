package adtype;

/** The ad formats the SCAR adapter collects query info for. */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
