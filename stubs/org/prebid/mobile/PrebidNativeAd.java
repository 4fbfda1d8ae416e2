// Stand-in for Prebid Mobile's PrebidNativeAd (an AAR, not on Maven Central): a native ad won through
// Prebid; the project only passes it on.
package org.prebid.mobile;

public class PrebidNativeAd {
}
