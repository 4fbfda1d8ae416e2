// Stand-in for Pangle's (an AAR) full-screen ad: its material (the ad's
// JSON, as a run gives it), extra media info and interaction listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

import java.util.HashMap;
import java.util.Map;

public class PAGInterstitialAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final String material;
    private PAGInterstitialAdInteractionListener interactionListener;

    public PAGInterstitialAd(String material) {
        this.material = material;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }
}
