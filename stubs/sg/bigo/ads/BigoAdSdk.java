// Stand-in for Bigo Ads' BigoAdSdk (an AAR, not on Maven Central): the SDK's version.
package sg.bigo.ads;

public class BigoAdSdk {
    public static String getSDKVersionName() {
        return "4.0.0";
    }
}
