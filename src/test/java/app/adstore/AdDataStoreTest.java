/*
 * Checks where AdDataStore keeps its values and what it derives from them. Each test first calls
 * FreshStore.open, which resets the singleton's static and cached fields and runs init again on
 * the current test's application. A legacy SharedPreferences file that already holds data at init
 * stays in use; otherwise values go to MMKV and the file stays empty. The other tests cover null
 * keys and values, the pre-eCPM cache, time since first open, last eCPM per tag and the first
 * reward load flag.
 */
package app.adstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDataStoreTest {

    /**
     * Opens the legacy file on the application of the running test, so each call sees that test's
     * own storage.
     */
    private static SharedPreferences legacyPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("J_AD", Context.MODE_PRIVATE);
    }

    @Test
    public void freshInstallKeepsValuesInMmkv() throws Exception {
        AdDataStore store = FreshStore.open();
        store.putInt("adwaynum", 7);
        // A null value is accepted and later reads back as the empty string, not the default "x".
        store.putString2("game_version", null);
        // A null key is dropped without an exception.
        store.putStringSafe(null, "ignored");

        assertEquals(7, store.getInt("adwaynum", 0));
        assertEquals(7, store.getMmkv().decodeInt("adwaynum", 0));
        assertTrue(legacyPrefs().getAll().isEmpty());
        assertEquals("", store.getString2("game_version", "x"));
        assertEquals("", store.getString2(null, "x"));
    }

    @Test
    public void existingSharedPreferencesStayInUse() throws Exception {
        // Committing before open makes the file non-empty when init runs, which is the case where
        // the store keeps writing to it instead of MMKV.
        legacyPrefs().edit().putString("abtest_config_group_id", "g7").commit();
        AdDataStore store = FreshStore.open();
        store.putLong("onlineTotalTime", 42L);

        assertEquals("g7", store.getString2("abtest_config_group_id", ""));
        assertEquals(42L, legacyPrefs().getLong("onlineTotalTime", 0));
        assertFalse(store.getMmkv().containsKey("onlineTotalTime"));
    }

    @Test
    public void preEcpmIsReadFromStorageUntilCachedAndWrittenThrough() throws Exception {
        AdDataStore store = FreshStore.open();
        store.putStringSafe("interPreEcpm", "1.25");
        assertEquals("1.25", store.getInterPreEcpm());

        store.setInterPreEcpm("3.5");
        assertEquals("3.5", store.getInterPreEcpm());
        assertEquals("3.5", store.getString2("interPreEcpm", ""));
    }

    @Test
    public void firstOpenTimeGivesTruncatedDaysAndHours() throws Exception {
        AdDataStore store = FreshStore.open();
        // Worked numbers: 36 h 1 min ago gives about 36.02 hours, truncated to 36, and 1.5 days,
        // truncated to 1.
        store.putLong("s_is_first_open_time", System.currentTimeMillis() - 36 * 3600_000L - 60_000L);
        assertEquals(1, store.getDaysSinceFirstOpen());
        assertEquals(36, store.getHoursSinceFirstOpen());
    }

    @Test
    public void lastEcpmIsKeptPerTagAndFormat() throws Exception {
        FreshStore.open();
        AdDataStore.saveInterLastEcpm("9999", 0.0123);
        AdDataStore.saveRewardLastEcpm("9999", 4.5);

        assertEquals(0.0123, AdDataStore.getInterLastEcpm("9999"), 0);
        assertEquals(4.5, AdDataStore.getRewardLastEcpm("9999"), 0);
        assertEquals(0.0, AdDataStore.getInterLastEcpm("other"), 0);
    }

    @Test
    public void firstLoadFlagDefaultsToYesAndIsStoredAsNo() throws Exception {
        AdDataStore store = FreshStore.open();
        assertEquals("yes", store.getFirstRewardLoad());
        store.setFirstRewardLoad("");
        assertEquals("no", store.getFirstRewardLoad());
    }
}
