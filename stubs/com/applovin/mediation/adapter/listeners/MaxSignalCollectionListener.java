// Stand-in for AppLovin MAX's adapter signal listener (an AAR).
package com.applovin.mediation.adapter.listeners;

public interface MaxSignalCollectionListener {
    void onSignalCollectionFailed(String message);
}
