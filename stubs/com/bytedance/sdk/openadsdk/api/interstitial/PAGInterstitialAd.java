// Stand-in for Pangle's (an AAR) full-screen ad: its material (the ad's
// JSON, as a run gives it), extra media info and interaction listener. Built for a placement, as
// MAX's adapter would, loadAd() takes the material from the system property pangle.ad.<placementId>
// (else pangle.ad).
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PAGInterstitialAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    private final String placementId;
    private String material;
    private PAGInterstitialAdInteractionListener interactionListener;

    public PAGInterstitialAd(String material) {
        this.placementId = null;
        this.material = material;
    }

    public PAGInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("pangle.ad." + placementId);
        material = value != null ? value : System.getProperty("pangle.ad");
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        interactionListener = listener;
    }
}
