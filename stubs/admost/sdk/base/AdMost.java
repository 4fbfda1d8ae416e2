// Stand-in for AdMost's SDK entry point AdMost (an AAR, not on Maven Central): the one instance and
// the SDK's version.
package admost.sdk.base;

public class AdMost {
    private static final AdMost INSTANCE = new AdMost();

    public static AdMost getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "3.0.0";
    }
}
