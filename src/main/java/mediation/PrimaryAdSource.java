package mediation;

import adapter.MainInterstitialUnit;

/**
 * The primary interstitial source is the MainInterstitialUnit unit.
 */
public final class PrimaryAdSource {
    private PrimaryAdSource() {
    }

    public static MainInterstitialUnit getInstance() {
        return MainInterstitialUnit.getInstance();
    }
}
