// Stand-in for Meta Audience Network's NativeAd (an AAR, not on Maven Central): a native ad; the
// project only looks it up by type.
package com.facebook.ads;

public class NativeAd {
}
