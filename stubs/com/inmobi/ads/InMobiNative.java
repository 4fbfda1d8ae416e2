// Stand-in for InMobi's InMobiNative (an AAR, not on Maven Central): a native ad; the project only
// looks it up by type.
package com.inmobi.ads;

public class InMobiNative {
}
