/*
 * Checks that DeviceTier.computeFlag packs a memory class above the low four bits and a version
 * code into them, so 4 GB on API 33 gives (5 << 4) | 11 = 91.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceTierTest {
    @Test
    public void memoryAndVersionPackIntoOneFlag() {
        assertEquals((5 << 4) | 11, DeviceTier.computeFlag(4f, 33));
        // 5 GB rounds up to the 6 GB class; API 32 counts as Android 12.
        assertEquals((6 << 4) | 10, DeviceTier.computeFlag(5f, 32));
    }

    @Test
    public void unknownMemoryOrVersionGivesZero() {
        assertEquals(0, DeviceTier.computeFlag(32f, 33));
        assertEquals(0, DeviceTier.computeFlag(4f, 21));
        assertEquals(0, DeviceTier.computeFlag(Float.NaN, 33));
    }
}
