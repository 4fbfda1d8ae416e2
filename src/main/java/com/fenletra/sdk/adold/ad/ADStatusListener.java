package com.fenletra.sdk.adold.ad;

import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;

public interface ADStatusListener {

    /**
     * @param adConfig the ad concerned, or null where the status names none
     */
    void onAdStatusChanged(AdStatus adStatus, AdqWAdConfig adConfig);
}
