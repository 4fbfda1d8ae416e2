/*
 * Shared base for the interstitial and reward formats, where a chosen strategy may set config;
 * getConfig otherwise falls back to a default built for getAdType().
 */
package app.ad;

import android.app.Activity;

import app.config.AdConfig;

public abstract class FullScreenAd extends AdBase {
    protected AdConfig config;

    public FullScreenAd(Activity activity) {
        super(activity);
    }

    public AdConfig getConfig() {
        if (config == null) {
            config = new AdConfig.Builder(getAdType()).build();
        }
        return config;
    }

}
