package app.reward;

/**
 * The backup rewarded source is the BackupRewardedUnit unit.
 */
public final class BackupRewardSource {
    private BackupRewardSource() {
    }

    public static BackupRewardedUnit getInstance() {
        return BackupRewardedUnit.getShared();
    }
}
