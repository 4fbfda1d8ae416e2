package app.flagconfig;

import adapter.LeadInterstitialUnit;

/**
 * The lead interstitial source is the LeadInterstitialUnit unit.
 */
public final class LeadInterstitialSource {
    private LeadInterstitialSource() {
    }

    public static LeadInterstitialUnit getInstance() {
        return LeadInterstitialUnit.getInstance();
    }
}
