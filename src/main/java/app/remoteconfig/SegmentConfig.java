/*
 * Holds segment strings for banner, interstitial and reward ads from remote config and registers
 * them with the mediation adapter on demand. parseSegments stores the raw strings. Each apply
 * method skips the default "n" and otherwise passes its string to applySegmentString, which parses
 * integer pairs and calls addSegment once for each pair.
 */
package app.remoteconfig;

import app.ads.MaxMediationAdapter;
import app.adstore.StringUtil;

import org.json.JSONObject;

public abstract class SegmentConfig {
    public static String baSegment = "n";
    public static String interstitialSegment = "n";
    public static String rewardSegment = "n";

    public static void applyBaSegment() {
        if (!StringUtil.isEqual("n", baSegment)) {
            applySegmentString(baSegment);
        }
    }

    public static void applyInterstitialSegment() {
        if (!StringUtil.isEqual("n", interstitialSegment)) {
            applySegmentString(interstitialSegment);
        }
    }

    public static void applyRewardSegment() {
        if (!StringUtil.isEqual("n", rewardSegment)) {
            applySegmentString(rewardSegment);
        }
    }

    // Segments come as "key:value" pairs, optionally separated by commas
    private static void applySegmentString(final String str) {
        try {
            if (!StringUtil.isNotEmpty(str)) {
                return;
            }
            final String trim = str.trim();
            if (trim.contains(",")) {
                // For example, "1:5,2:7" calls addSegment(1,[5]) and then addSegment(2,[7]); an
                // entry without a colon is skipped.
                for (final String str2 : trim.split(",")) {
                    if (str2.contains(":")) {
                        final String[] split2 = str2.split(":");
                        // A non-integer part, or an entry such as "3:" that splits into one
                        // element, throws; the outer catch then stops all remaining entries, and
                        // those already added stay.
                        MaxMediationAdapter.getInstance().addSegment(Integer.parseInt(split2[0]), ObjectListWrapper.toList(Integer.parseInt(split2[1])));
                    }
                }
                return;
            }
            // Without a comma, the whole string must be one pair. Parts after the second colon are
            // ignored, so "1:2:3" adds only segment 1 with value 2.
            if (trim.contains(":")) {
                final String[] split3 = trim.split(":");
                MaxMediationAdapter.getInstance().addSegment(Integer.parseInt(split3[0]), ObjectListConverter.toList(Integer.parseInt(split3[1])));
            }
        } catch (final Exception ignored) {
        }
    }

    public static void parseSegments(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // A missing key stores "", which is not "n", so the matching apply method goes on
                // to applySegmentString.
                interstitialSegment = jSONObject.optString("is_segment");
                rewardSegment = jSONObject.optString("rv_segment");
                baSegment = jSONObject.optString("ba_segment");
            } catch (final Exception ignored) {
            }
        }
    }
}
