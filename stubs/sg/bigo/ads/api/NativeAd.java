// Stand-in for Bigo Ads' NativeAd (an AAR, not on Maven Central): a loaded native ad and the texts
// that it shows.
package sg.bigo.ads.api;

public interface NativeAd {
    String getTitle();

    String getDescription();

    String getCallToAction();
}
