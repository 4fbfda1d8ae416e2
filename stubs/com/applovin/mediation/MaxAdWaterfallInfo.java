// Stand-in for AppLovin MAX's waterfall info (an AAR): only the latency the project reads.
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    private final long latencyMillis;

    public MaxAdWaterfallInfo(long latencyMillis) {
        this.latencyMillis = latencyMillis;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
