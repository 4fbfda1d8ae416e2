package app.reward;

/**
 * The lead rewarded source is the InterstitialTierAd unit.
 */
public final class LeadRewardSource {
    private LeadRewardSource() {
    }

    public static InterstitialTierAd getInstance() {
        return InterstitialTierAd.getShared();
    }
}
