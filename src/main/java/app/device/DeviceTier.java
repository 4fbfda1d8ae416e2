/*
 * Packs a device's RAM size and API level into one int. Each input is bucketed through its enum
 * into a small flag, and the two flags are combined by `computeFlag`. The `fromFlag` methods map a
 * flag back to its bucket and return the UNKNOWN constant for any flag not in the table.
 */
package app.device;

/** Encodes the device's memory class and Android version into a single flag. */
public abstract class DeviceTier {

    /** Memory flag in the upper bits, version flag in the lower four bits; 0 if either is unknown. */
    public static int computeFlag(float memoryGB, int sdkVersion) {
        MemoryClass memoryClass = MemoryClass.fromMemory(memoryGB);
        AndroidVersion androidVersion = AndroidVersion.fromVersion(sdkVersion);
        // Either input being unrecognized (negative or over 20 GB, or an API level outside the
        // table) yields 0, never a partial code.
        if (memoryClass.getFlag() == 0 || androidVersion.getFlag() == 0)
            return 0;
        // Version flags top out at 14, so they fit the four low bits without spilling into the
        // memory flag. Example: 3.8 GB and API 33 give MEM_4GB (5) and ANDROID_13 (11), so (5 <<
        // 4) | 11 = 91.
        return (memoryClass.getFlag() << 4) | androidVersion.getFlag();
    }

    public enum MemoryClass {
        MEM_UNKNOWN(0.0f, 0),

        MEM_0_5GB(0.5f, 1),
        MEM_1GB(1.0f, 2),
        MEM_2GB(2.0f, 3),
        MEM_3GB(3.0f, 4),
        MEM_4GB(4.0f, 5),
        MEM_6GB(6.0f, 6),
        MEM_8GB(8.0f, 7),
        MEM_12GB(12.0f, 8),
        MEM_16GB(16.0f, 9);

        private final float sizeGB;
        private final int flag;

        MemoryClass(float sizeGB, int flag) {
            this.sizeGB = sizeGB;
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public float getSizeGB() {
            return sizeGB;
        }

        public static MemoryClass fromFlag(int flag) {
            for (MemoryClass memoryClass : values()) {
                if (memoryClass.flag == flag)
                    return memoryClass;
            }
            return MEM_UNKNOWN;
        }

        public static MemoryClass fromMemory(float memoryGB) {
            if (memoryGB < 0f) return MEM_UNKNOWN;
            // Each bucket's upper bound lies between two nominal sizes, so a device reporting
            // slightly less than its marketed RAM still lands in that tier. For example, 1.9 GB
            // returns MEM_2GB and 5.8 GB returns MEM_6GB.
            if (memoryGB < 0.8f) return MEM_0_5GB;
            if (memoryGB < 1.5f) return MEM_1GB;
            if (memoryGB < 2.5f) return MEM_2GB;
            if (memoryGB < 3.5f) return MEM_3GB;
            if (memoryGB < 4.5f) return MEM_4GB;
            if (memoryGB < 6.5f) return MEM_6GB;
            if (memoryGB < 10f) return MEM_8GB;
            if (memoryGB < 14f) return MEM_12GB;
            // Values above 20 GB are rejected as unknown rather than clamped to the top tier.
            if (memoryGB <= 20f) return MEM_16GB;
            return MEM_UNKNOWN;
        }
    }

    public enum AndroidVersion {
        VERSION_UNKNOWN(0, 0),

        ANDROID_5_1(22, 1),
        ANDROID_6_0(23, 2),
        ANDROID_7_0(24, 3),
        ANDROID_7_1(25, 4),
        ANDROID_8_0(26, 5),
        ANDROID_8_1(27, 6),
        ANDROID_9(28, 7),
        ANDROID_10(29, 8),
        ANDROID_11(30, 9),
        ANDROID_12(31, 10),
        /**
         * API 32 has no entry of its own; `fromVersion` reaches ANDROID_12 for it through the
         * fallback below.
         */
        ANDROID_13(33, 11),
        ANDROID_14(34, 12),
        ANDROID_15(35, 13),
        ANDROID_16(36, 14);

        private final int sdkVersion;
        private final int flag;

        AndroidVersion(int sdkVersion, int flag) {
            this.sdkVersion = sdkVersion;
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public int getSdkVersion() {
            return sdkVersion;
        }

        public static AndroidVersion fromFlag(int flag) {
            for (AndroidVersion version : values()) {
                if (version.flag == flag)
                    return version;
            }
            return VERSION_UNKNOWN;
        }

        public static AndroidVersion fromVersion(int sdkVersion) {
            // Exact match only, so API 21 and below returns VERSION_UNKNOWN.
            for (AndroidVersion version : values()) {
                if (version.sdkVersion == sdkVersion)
                    return version;
            }
            // API 32 (12L) is treated as Android 12
            return sdkVersion == 32 ? ANDROID_12 : VERSION_UNKNOWN;
        }
    }
}
