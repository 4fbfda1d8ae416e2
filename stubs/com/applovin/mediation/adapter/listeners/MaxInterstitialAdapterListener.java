// Stand-in for AppLovin MAX's adapter interstitial listener (an AAR).
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoadFailed(MaxAdapterError error);
}
