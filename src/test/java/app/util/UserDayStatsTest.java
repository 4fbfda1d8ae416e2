/*
 * Checks UserDayStats' new or old user decision, its day counts from the stored first open time
 * and its count of distinct active dates, on a store reopened before each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.adstore.ShowCountStore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDayStatsTest {
    private AdDataStore store;

    @Before
    public void setUp() throws Exception {
        store = FreshStore.open();
        // installTime is static, so it is zeroed along with reopening the store.
        UserDayStats.installTime = 0L;
    }

    @Test
    public void firstStartMarksNewUserAndLaterStartsOld() {
        UserDayStats.init(RuntimeEnvironment.getApplication());
        assertEquals("new", UserDayStats.userType);
        // Reading with a default of 1 shows that the first start stored a time of its own.
        assertTrue(store.getLong("s_is_first_open_time", 1) != 1);
        assertEquals(1, UserDayStats.getActiveDayCount());
        assertEquals(-1, ShowCountStore.getInsertShowOld());

        UserDayStats.init(RuntimeEnvironment.getApplication());
        assertEquals("old", UserDayStats.userType);
        assertFalse(UserDayStats.isNewUser);
        // A second start on the same day adds no active day.
        assertEquals(1, UserDayStats.getActiveDayCount());
    }

    @Test
    public void dayCountsRunFromTheStoredInstallTime() {
        store.putLong("s_is_first_open_time", System.currentTimeMillis() - 47 * 3600_000L);
        // 47 h truncates to 1 day and gives 47 hours; the day index for it is 2.
        assertEquals(1, UserDayStats.getDaysSinceInstall());
        assertEquals(47, UserDayStats.getHoursSinceInstall());
        assertEquals(2, UserDayStats.getDayIndex());
    }

    @Test
    public void activeDaysCountDistinctDates() {
        store.putStringSet("active_day", new HashSet<>(Arrays.asList("2020-01-01", "2020-01-02")));
        UserDayStats.recordActiveDay();
        UserDayStats.recordActiveDay();
        assertEquals(3, UserDayStats.getActiveDayCount());
    }
}
