package com.fenletra.sdk.monitor;

public interface ICloseAdPageListener {

    /**
     * An ad page stayed open for delayTime milliseconds.
     */
    void onCloseAdOverlongTimePage(long delayTime, String networkName);
}
