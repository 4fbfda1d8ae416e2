// Stand-in for BidMachine's SDK class BidMachine (an AAR, not on Maven Central): the SDK's version,
// which the project reads from the static field by reflection.
package io.bidmachine;

public class BidMachine {
    public static final String VERSION = "3.0.0";
}
