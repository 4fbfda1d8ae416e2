package app.reward;

/**
 * The backup rewarded source is the RewardTierAd unit.
 */
public final class BackupRewardSource {
    private BackupRewardSource() {
    }

    public static RewardTierAd getInstance() {
        return RewardTierAd.getShared();
    }
}
