// Stand-in for Pangle's (an AAR) full-screen ad: its extra media info and interaction listener.
package com.bytedance.sdk.openadsdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class PAGRewardedAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private PAGRewardedAdInteractionListener interactionListener;

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
    }
}
