// Stand-in for Bigo Ads' NativeAd (an AAR, not on Maven Central): a loaded native ad; the project only
// looks it up by type.
package sg.bigo.ads.api;

public interface NativeAd {
}
