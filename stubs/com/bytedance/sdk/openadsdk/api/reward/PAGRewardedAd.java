// Stand-in for Pangle's (an AAR) full-screen ad: its material (the ad's
// JSON, as a run gives it), extra media info and interaction listener.
package com.bytedance.sdk.openadsdk.api.reward;

import java.util.HashMap;
import java.util.Map;

public class PAGRewardedAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final String material;
    private PAGRewardedAdInteractionListener interactionListener;

    public PAGRewardedAd(String material) {
        this.material = material;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        interactionListener = listener;
    }
}
