// Stand-in for Mintegral's Campaign (an AAR, not on Maven Central): the campaign of a loaded native ad
// and the texts that it shows.
package com.mbridge.msdk.out;

public abstract class Campaign {
    public abstract String getAppName();

    public abstract String getAppDesc();

    public abstract String getAdCall();
}
