package app.adstore;

/**
 * Show counters held in memory and saved to AdDataStore after each change. Only one of the new/old
 * pairs is live. initShowCounts sets the other pair to -1, and that pair is never incremented.
 */
public abstract class ShowCountStore {
    private static volatile boolean newUser = false;
    private static volatile int insertShowNew = 0;
    private static volatile int rewardShowNew = 0;
    private static volatile int insertShowOld = 0;
    private static volatile int rewardShowOld = 0;
    private static volatile int insertShowToday = 0;
    private static volatile int rewardShowToday = 0;

    /**
     * Updates whichever pair initShowCounts chose. Before that call, newUser is false, so counts
     * go to the "old" key starting from 0.
     */
    public static void countInsertShow() {
        try {
            if (newUser) {
                int value = insertShowNew;
                insertShowNew = value + 1;
                AdDataStore.getInstance().putInt("local_insert_show_count_new", insertShowNew);
            } else {
                int value = insertShowOld;
                insertShowOld = value + 1;
                AdDataStore.getInstance().putInt("local_insert_show_count_old", insertShowOld);
            }
        } catch (Exception ignored) {}
    }

    public static void countRewardShow() {
        try {
            if (newUser) {
                int value = rewardShowNew;
                rewardShowNew = value + 1;
                AdDataStore.getInstance().putInt("local_reward_show_count_new", rewardShowNew);
            } else {
                int value = rewardShowOld;
                rewardShowOld = value + 1;
                AdDataStore.getInstance().putInt("local_reward_show_count_old", rewardShowOld);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Synchronized with its getter and reset, so the read, increment and save run as one step.
     */
    public static synchronized void countInsertShowToday() {
        try {
            int value = insertShowToday;
            insertShowToday = value + 1;
            AdDataStore.getInstance().putInt("local_insert_show_count_today", insertShowToday);
        } catch (Throwable ignored) {}
    }

    public static synchronized void countRewardShowToday() {
        try {
            int value = rewardShowToday;
            rewardShowToday = value + 1;
            AdDataStore.getInstance().putInt("local_reward_show_count_today", rewardShowToday);
        } catch (Throwable ignored) {}
    }

    public static int getInsertShowNew() {
        return insertShowNew;
    }

    public static int getRewardShowNew() {
        return rewardShowNew;
    }

    public static int getInsertShowOld() {
        return insertShowOld;
    }

    public static int getRewardShowOld() {
        return rewardShowOld;
    }

    public static synchronized int getInsertShowToday() {
        return insertShowToday;
    }

    public static synchronized int getRewardShowToday() {
        return rewardShowToday;
    }

    /**
     * With the channel flag set, this zeroes both the memory and stored count. Otherwise it
     * reloads the stored count: a stored 3 makes getInsertShowToday return 3.
     */
    public static synchronized void resetInsertShowToday() {
        try {
            if (AdDataStore.getInstance().isChannelFlag()) {
                insertShowToday = 0;
                AdDataStore.getInstance().putInt("local_insert_show_count_today", 0);
            } else {
                insertShowToday = AdDataStore.getInstance().getInt("local_insert_show_count_today", 0);
            }
        } catch (Throwable ignored) {}
    }

    public static synchronized void resetRewardShowToday() {
        try {
            if (AdDataStore.getInstance().isChannelFlag()) {
                rewardShowToday = 0;
                AdDataStore.getInstance().putInt("local_reward_show_count_today", 0);
            } else {
                rewardShowToday = AdDataStore.getInstance().getInt("local_reward_show_count_today", 0);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The channel flag marks this as a first-install user and saves that marker. Later runs
     * without the flag read the marker back. The inactive pair reads -1, e.g. a new user gets
     * getInsertShowOld() == -1.
     */
    public static void initShowCounts(boolean isChannelFlag) {
        try {
            if (isChannelFlag) {
                newUser = true;
                AdDataStore.getInstance().putBoolean("local_is_first_install_record_count_user", true);
            } else {
                newUser = AdDataStore.getInstance().getBoolean("local_is_first_install_record_count_user", false);
            }

            if (newUser) {
                insertShowNew = AdDataStore.getInstance().getInt("local_insert_show_count_new", 0);
                rewardShowNew = AdDataStore.getInstance().getInt("local_reward_show_count_new", 0);
                insertShowOld = -1;
                rewardShowOld = -1;
            } else {
                insertShowNew = -1;
                rewardShowNew = -1;
                insertShowOld = AdDataStore.getInstance().getInt("local_insert_show_count_old", 0);
                rewardShowOld = AdDataStore.getInstance().getInt("local_reward_show_count_old", 0);
            }
        } catch (Exception ignored) {}
    }
}
