/*
 * Holds a device grade for the process. checkDeviceGrade loads it from the store, or computes it
 * from total memory and the SDK level and saves it when none is stored; getDeviceGrade then
 * returns the held value.
 */
package remoteconfig;

import android.content.Context;
import android.os.Build;

import app.adstore.AdDataStore;
import app.device.DeviceTier;
import app.util.DeviceInfo;

public class DeviceGradeChecker {

    private int deviceGrade = 0;

    private static final class InstanceHolder {
        private static final DeviceGradeChecker instance = new DeviceGradeChecker();

        static DeviceGradeChecker getInstance() {
            return instance;
        }
    }

    public static DeviceGradeChecker getInstance() {
        return InstanceHolder.getInstance();
    }

    private DeviceGradeChecker() {
    }

    public void checkDeviceGrade(Context context) {
        // -1 is the store default, meaning no grade is saved. Until checkDeviceGrade runs,
        // getDeviceGrade returns 0.
        deviceGrade = AdDataStore.getInstance().getMmkv().getInt("device_grade_key", -1);
        float totalMemoryGb = DeviceInfo.getTotalMemory(context);

        if (deviceGrade < 0) {
            deviceGrade = DeviceTier.computeFlag(totalMemoryGb, Build.VERSION.SDK_INT);
            AdDataStore.getInstance()
                    .getMmkv()
                    .putInt("device_grade_key", deviceGrade, 2592000);
        }
    }

    public int getDeviceGrade() {
        return deviceGrade;
    }
}
