/*
 * Checks that DeviceGradeChecker works out the grade from the stored memory size and the SDK
 * level, saves it under device_grade_key, and on a later check reads the saved value instead of
 * computing it again.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.device.DeviceTier;
import app.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceGradeCheckerTest {

    @Test
    public void gradeIsComputedOnceThenReadFromTheStore() throws Exception {
        AdDataStore store = FreshStore.open();
        // The field is zeroed and 4.0 is stored under total_mem_G; the expected value uses 4.0, so
        // the checker must take the memory size from the store.
        DeviceInfo.totalMemGb = 0f;
        store.getMmkv().putFloat("total_mem_G", 4.0f, 60);

        DeviceGradeChecker.getInstance().checkDeviceGrade(RuntimeEnvironment.getApplication());
        int expected = DeviceTier.computeFlag(4.0f, Build.VERSION.SDK_INT);
        assertEquals(expected, DeviceGradeChecker.getInstance().getDeviceGrade());
        assertEquals(expected, store.getMmkv().getInt("device_grade_key", -1));

        // 17 is written straight into the store, so getting 17 back proves the second check read
        // the store and did not compute again.
        store.getMmkv().putInt("device_grade_key", 17, 60);
        DeviceGradeChecker.getInstance().checkDeviceGrade(RuntimeEnvironment.getApplication());
        assertEquals(17, DeviceGradeChecker.getInstance().getDeviceGrade());
    }
}
