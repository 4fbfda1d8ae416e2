package com.fenletra.sdk.adold.ad;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each ad status to the registered listeners, in the order they registered.
 */
public class ADStatusMonitor {

    private final CopyOnWriteArrayList<ADStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(ADStatusListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void notifyObservers(AdStatus adStatus, AdqWAdConfig adConfig) {
        for (ADStatusListener listener : listeners) {
            listener.onAdStatusChanged(adStatus, adConfig);
        }
    }
}
