package mediation;

import adapter.LeadInterstitialUnit;

/**
 * The lead interstitial source is the LeadInterstitialUnit unit.
 */
public final class LeadAdSource {
    private LeadAdSource() {
    }

    public static LeadInterstitialUnit getInstance() {
        return LeadInterstitialUnit.getInstance();
    }
}
