package mediation;

import adapter.LeadInterstitialUnit;

/**
 * The secondary interstitial source is the LeadInterstitialUnit unit.
 */
public final class SecondaryAdSource {
    private SecondaryAdSource() {
    }

    public static LeadInterstitialUnit getInstance() {
        return LeadInterstitialUnit.getInstance();
    }
}
