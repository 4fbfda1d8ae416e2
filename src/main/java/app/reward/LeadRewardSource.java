package app.reward;

/**
 * The lead rewarded source is the LeadRewardedUnit unit.
 */
public final class LeadRewardSource {
    private LeadRewardSource() {
    }

    public static LeadRewardedUnit getInstance() {
        return LeadRewardedUnit.getShared();
    }
}
