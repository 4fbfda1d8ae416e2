package mediation;

import adapter.BackupInterstitialUnit;

/**
 * The backup interstitial source is the BackupInterstitialUnit unit.
 */
public final class BackupAdSource {
    private BackupAdSource() {
    }

    public static BackupInterstitialUnit getInstance() {
        return BackupInterstitialUnit.getInstance();
    }
}
