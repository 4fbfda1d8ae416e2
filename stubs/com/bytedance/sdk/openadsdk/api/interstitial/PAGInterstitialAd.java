// Stand-in for Pangle's (an AAR) full-screen ad: its extra media info and interaction listener.
package com.bytedance.sdk.openadsdk.api.interstitial;

import java.util.HashMap;
import java.util.Map;

public class PAGInterstitialAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private PAGInterstitialAdInteractionListener interactionListener;

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }
}
