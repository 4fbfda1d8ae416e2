package mediation;

import adapter.BackupInterstitialUnit;

/**
 * The tertiary interstitial source is the BackupInterstitialUnit unit.
 */
public final class TertiaryAdSource {
    private TertiaryAdSource() {
    }

    public static BackupInterstitialUnit getInstance() {
        return BackupInterstitialUnit.getInstance();
    }
}
