package app.flagconfig;

import adapter.BackupInterstitialUnit;

/**
 * The backup interstitial source is the BackupInterstitialUnit unit.
 */
public final class BackupInterstitialSource {
    private BackupInterstitialSource() {
    }

    public static BackupInterstitialUnit getInstance() {
        return BackupInterstitialUnit.getInstance();
    }
}
