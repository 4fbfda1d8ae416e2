package app.adstore;

/**
 * Counts the rewarded shows of this run, in AdDataStore's reward show count.
 */
public abstract class RewardShowCounter {

    public static int getShowCount() {
        return AdDataStore.getInstance().getRewardShowCount();
    }

    public static synchronized void recordShow() {
        AdDataStore.getInstance().setRewardShowCount(getShowCount() + 1);
    }
}
