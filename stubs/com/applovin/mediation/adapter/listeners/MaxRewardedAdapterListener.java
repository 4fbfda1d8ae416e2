// Stand-in for AppLovin MAX's adapter rewarded listener (an AAR).
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener {
    void onRewardedAdDisplayFailed(MaxAdapterError error);
}
