package app.flagconfig;

import adapter.MainInterstitialUnit;

/**
 * The main interstitial source is the MainInterstitialUnit unit.
 */
public final class MainInterstitialSource {
    private MainInterstitialSource() {
    }

    public static MainInterstitialUnit getInstance() {
        return MainInterstitialUnit.getInstance();
    }
}
