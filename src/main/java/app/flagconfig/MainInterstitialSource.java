package app.flagconfig;

import adapter.ConfigFlagThree;

/**
 * The main interstitial source is the ConfigFlagThree unit.
 */
public final class MainInterstitialSource {
    private MainInterstitialSource() {
    }

    public static ConfigFlagThree getInstance() {
        return ConfigFlagThree.getInstance();
    }
}
