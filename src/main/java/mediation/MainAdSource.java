package mediation;

import adapter.MainInterstitialUnit;

/**
 * The main interstitial source is the MainInterstitialUnit unit.
 */
public final class MainAdSource {
    private MainAdSource() {
    }

    public static MainInterstitialUnit getInstance() {
        return MainInterstitialUnit.getInstance();
    }
}
