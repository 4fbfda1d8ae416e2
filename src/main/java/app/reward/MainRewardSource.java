package app.reward;

/**
 * The main rewarded source is the MainRewardedUnit unit.
 */
public final class MainRewardSource {
    private MainRewardSource() {
    }

    public static MainRewardedUnit getInstance() {
        return MainRewardedUnit.getShared();
    }
}
