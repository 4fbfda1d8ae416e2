package app.flagconfig;

import adapter.ConfigFlagTwo;

/**
 * The lead interstitial source is the ConfigFlagTwo unit.
 */
public final class LeadInterstitialSource {
    private LeadInterstitialSource() {
    }

    public static ConfigFlagTwo getInstance() {
        return ConfigFlagTwo.getInstance();
    }
}
