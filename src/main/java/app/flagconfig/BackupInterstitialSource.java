package app.flagconfig;

import adapter.ConfigFlagOne;

/**
 * The backup interstitial source is the ConfigFlagOne unit.
 */
public final class BackupInterstitialSource {
    private BackupInterstitialSource() {
    }

    public static ConfigFlagOne getInstance() {
        return ConfigFlagOne.getInstance();
    }
}
