/*
 * Checks how ShowCountStore counts interstitial and reward shows on either a new or an old pair of
 * stored counters, and when its daily counter is zeroed. The getter for the pair not in use
 * answers -1.
 */
package app.adstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowCountStoreTest {

    @Test
    public void newUserCountsOnTheNewPairAcrossRuns() throws Exception {
        AdDataStore store = FreshStore.open();
        // true marks a new user: shows are counted on the new pair, and the counts are written to
        // storage.
        ShowCountStore.initShowCounts(true);
        ShowCountStore.countInsertShow();
        ShowCountStore.countInsertShow();
        ShowCountStore.countRewardShow();
        assertEquals(-1, ShowCountStore.getInsertShowOld());

        // A later start without the channel flag reads the stored marker and counts.
        ShowCountStore.initShowCounts(false);
        assertEquals(2, ShowCountStore.getInsertShowNew());
        assertEquals(1, ShowCountStore.getRewardShowNew());
        ShowCountStore.countInsertShow();
        assertEquals(3, store.getInt("local_insert_show_count_new", 0));
    }

    @Test
    public void oldUserCountsOnTheOldPair() throws Exception {
        AdDataStore store = FreshStore.open();
        // A stored old count with no new-user marker makes this start an old user: 4 plus one show
        // gives 5, in memory and in storage.
        store.putInt("local_reward_show_count_old", 4);
        ShowCountStore.initShowCounts(false);
        ShowCountStore.countRewardShow();

        assertEquals(-1, ShowCountStore.getRewardShowNew());
        assertEquals(5, ShowCountStore.getRewardShowOld());
        assertEquals(5, store.getInt("local_reward_show_count_old", 0));
    }

    @Test
    public void todayCountIsZeroedOnlyWithTheChannelFlag() throws Exception {
        AdDataStore store = FreshStore.open();
        store.setAdsEnabled(false);
        store.putInt("local_insert_show_count_today", 3);
        // With ads disabled the reset keeps the stored 3, so one more show reads 4; after
        // enabling, the reset writes 0 to storage as well.
        ShowCountStore.resetInsertShowToday();
        ShowCountStore.countInsertShowToday();
        assertEquals(4, ShowCountStore.getInsertShowToday());

        store.setAdsEnabled(true);
        ShowCountStore.resetInsertShowToday();
        assertEquals(0, ShowCountStore.getInsertShowToday());
        assertEquals(0, store.getInt("local_insert_show_count_today", -1));
    }
}
