// Stand-in for AppLovin MAX's adapter banner listener (an AAR).
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAdViewAdapterListener {
    void onAdViewAdLoadFailed(MaxAdapterError error);
}
