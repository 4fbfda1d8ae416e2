// Stand-in for DT FairBid's InterstitialListener (an AAR, not on Maven Central): told what happens to
// the interstitial of a placement.
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.ImpressionData;

public interface InterstitialListener {
    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onRequestStart(String placementId, String requestId);

    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);

    void onHide(String placementId);
}
