// Stand-in for BidMachine's BidMachineAd (an AAR, not on Maven Central): a loaded BidMachine ad; the
// project only looks it up by type.
package io.bidmachine;

public class BidMachineAd {
}
