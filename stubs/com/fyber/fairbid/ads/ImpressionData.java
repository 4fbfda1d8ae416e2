// Stand-in for DT FairBid's ImpressionData (an AAR, not on Maven Central): what FairBid tells about a
// shown ad; the project only passes it on.
package com.fyber.fairbid.ads;

public interface ImpressionData {
}
