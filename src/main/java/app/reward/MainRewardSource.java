package app.reward;

/**
 * The main rewarded source is the RewardFallbackAd unit.
 */
public final class MainRewardSource {
    private MainRewardSource() {
    }

    public static RewardFallbackAd getInstance() {
        return RewardFallbackAd.getShared();
    }
}
