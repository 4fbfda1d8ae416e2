// Stand-in for Amazon Publisher Services' DTBAdResponse (an AAR, not on Maven Central): a bid response
// that in-app bidding hands over; the project only checks for the type.
package com.amazon.device.ads;

public class DTBAdResponse {
}
