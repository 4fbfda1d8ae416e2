// Stand-in for Prebid Mobile's BaseNetworkTask (an AAR, not on Maven Central): the task that fetched a
// bid response. It keeps the response text that a run gives it, where the engine finds it by
// reflection; the engine checks for this class by name before it reads a bid response out of an ad.
package org.prebid.mobile.rendering.networking;

public class BaseNetworkTask {
    private final String responseString;

    public BaseNetworkTask(String responseString) {
        this.responseString = responseString;
    }
}
