/*
 * Reads device hardware and identity facts: density conversion, free internal storage, CPU core
 * count, top clock and model, total memory, network and SIM country, and the app's signing
 * certificate, plus an MD5 hex helper. Several results are cached after the first success. Some
 * are kept in static fields for the life of the process (cpuCount, maxCpuFreq, totalMemGb), and
 * some in the AdDataStore key-value store across launches (total_mem_G, cpuModel). A cached value
 * is reused only when it is positive or non-empty, so most failed reads are tried again on the
 * next call.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.adstore.AdDataStore;
import app.adstore.AppContextHolder;
import app.adstore.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;

public abstract class DeviceInfo {


    public static float totalMemGb = 0f;

    /**
     * dp值转换为px值
     *
     * @return px值
     */
    public static int dpToPx(float dp) {
        Context context = AppContextHolder.getAppContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }


    /**
     * Multiplies by ten, rounds and divides back: 3.74 becomes 37.4, rounds to 37 and returns 3.7.
     */
    private static float roundToOneDecimal(double totalMemGb2) {
        // 四舍五入到小数点后 1 位
        return Math.round(totalMemGb2 * 10.0) / 10.0F;
    }


    public static long getAvailableStorage() {
        final File data = Environment.getDataDirectory();
        final StatFs internalStat = new StatFs(data.getPath());
        final long internalBlockSize = internalStat.getBlockSize();
        final long availableBlocks = internalStat.getAvailableBlocks();
        // Free bytes on the data partition, computed as the usable block count times the block
        // size.
        return internalBlockSize * availableBlocks;
    }

    private static int cpuCount = 0;
    /**
     * Used by getCpuCount so that only per-core directories are counted.
     */
    private static final FileFilter cpuDirFilter =
            pathname -> isCpuDir(pathname);

    private static boolean isCpuDir(File pathname) {
        String path = pathname.getName();
        if (!path.startsWith("cpu"))
            return false;

        // Every character after the "cpu" prefix must be a digit, so "cpu0" and "cpu12" pass while
        // "cpufreq" and "cpuidle" fail; a bare "cpu" also passes because the loop has nothing to
        // check.
        for (int i = 3; i < path.length(); ++i) {
            if (path.charAt(i) < '0' || path.charAt(i) > '9')
                return false;
        }
        return true;
    }

    public static int getCpuCount() {
        // Cached count from an earlier call; it stays 0 if the listing threw, so that case is
        // tried again.
        if (cpuCount > 0) {
            return cpuCount;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            if (dir.exists()) {
                File[] pathname = dir.listFiles(cpuDirFilter);
                if (pathname != null) {
                    cpuCount = pathname.length;
                } else {
                    // Falls back to one core when the directory exists but cannot be listed, or is
                    // missing.
                    cpuCount = 1;
                }
            } else {
                cpuCount = 1;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return cpuCount;
    }

    public static int maxCpuFreq = 0;

    /**
     * 获取CPU的最大频率
     */
    public static int getMaxCpuFreq() {
        // A positive result is cached for the process; the -1 set on an IOException fails this
        // test, so the files are read again next time.
        if (maxCpuFreq > 0) {
            return maxCpuFreq;
        }
        try {
            // The core range comes from app.adstore.DeviceInfo.getCpuCoreCount, not from getCpuCount.
            for (int i = 0; i < app.adstore.DeviceInfo.getCpuCoreCount(); i++) {
                File file = new File("/sys/devices/system/cpu/" + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
                if (file.exists()) {
                    byte[] buffer = new byte[128];
                    try (FileInputStream stream = new FileInputStream(file)) {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Keeps only the leading decimal digits and drops whatever follows them,
                        // such as a line break.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9') {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        // A file with no leading digits yields an empty string, whose
                        // NumberFormatException is ignored, so that core is skipped.
                        Integer freqBound = Integer.parseInt(str);
                        // The largest value across readable cores wins: cores reporting 1800000
                        // and 2400000 leave 2400000.
                        if (freqBound > maxCpuFreq) {
                            maxCpuFreq = freqBound;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        } catch (IOException ex) {
            maxCpuFreq = -1;
        }
        return maxCpuFreq;
    }

    /**
     * 获取网络国家
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            // Returns the country code the telephony service reports; with no service, the result
            // is an empty string.
            return tMgr.getNetworkCountryIso();
        }
        return "";
    }

    /**
     * 获取总内存大小（GB）
     */
    public static float getTotalMemGb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, and dividing by 1024 three times gives GiB: 3,758,096,384 bytes is
        // exactly 3.5.
        double totalMemGb2 = mi.totalMem / 1024.0 / 1024 / 1024;
        // 四舍五入到小数点后 1 位
        return roundToOneDecimal(totalMemGb2);
    }


    /**
     * 获取应用签名
     *
     * @param context 上下文
     * @return 应用签名
     */
    public static byte[] getAppSignature(Context context) {
        try {
            System.currentTimeMillis();
            // 获取应用的包名
            String packageName = context.getPackageName();
            // 获取包管理器
            PackageManager packageManager = context.getPackageManager();
            // 获取包的信息
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is returned; any failure, including an empty array or
            // missing package info, is caught and turned into null.
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            return cert;
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * 获取 SIM 卡国家
     */
    public static String getSimCountry(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            return tMgr.getSimCountryIso();
        }
        return "";
    }

    /**
     * 获取总内存大小（GB），缓存版本
     */
    public static float getTotalMemory(Context context) {
        // Written as a negated greater-than so that both 0 and NaN count as not yet known.
        if (!(totalMemGb > 0)) {
            // Second tier: the value saved by an earlier launch.
            totalMemGb = AdDataStore.getInstance().getMmkv().getFloat("total_mem_G", 0);
            if (!(totalMemGb > 0)) {
                float totalMemGb2 = getTotalMemGb(context);
                // 四舍五入到小数点后 1 位
                totalMemGb = roundToOneDecimal(totalMemGb2);
                // Saved so later launches skip the system query; the third argument is passed
                // through to the store as given.
                AdDataStore.getInstance().getMmkv().putFloat("total_mem_G", totalMemGb, 2592000);
            }
        }
        return totalMemGb;
    }


    /**
     * 计算字节数组的 MD5 哈希值
     */
    public static String md5Hex(byte[] bytes) {
        try {
            // 获取 MD5 加密算法实例
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 更新要进行哈希计算的字节数组
            md.update(bytes);
            // 完成哈希计算，返回哈希值的字节数组
            byte[] digest = md.digest();

            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // 将字节转换为无符号整数
                int v = b & 0xFF;
                if (v < 16) {
                    // 如果小于 16，前面补 0
                    hex.append("0");
                }
                // 将字节转换为十六进制字符串并追加到结果中
                hex.append(Integer.toHexString(v));
            }

            // 返回哈希值的十六进制字符串表示
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing threw; callers then get an empty string rather than an
        // exception.
        return "";
    }

    /**
     * 获取CPU 类型
     */
    public static String getCpuModel() {
        // Any stored value, including the "-" marker, skips reading /proc/cpuinfo.
        String cpuModel = AdDataStore.getInstance().getMmkv().getString("cpuModel", "");
        if (StringUtil.isEmpty(cpuModel)) {
            try {
                try (FileReader fileReader = new FileReader("/proc/cpuinfo");
                     BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Only the first line containing "Hardware" is used, taking the trimmed
                        // text between its first colon and any next colon: "Hardware\t: ABC" gives
                        // "ABC".
                        if (line.contains("Hardware")) {
                            String[] parts = line.split(":");
                            // A line with nothing after its colon leaves no parts[1], so this
                            // throws; the catch below then leaves cpuModel empty.
                            cpuModel = parts[1].trim();
                            if (StringUtil.isNotEmpty(cpuModel)) {
                                AdDataStore.getInstance().getMmkv().putString("cpuModel", cpuModel);
                            } else {
                                // Stores "-" when the field is blank so later calls stop
                                // rescanning; with no Hardware line, nothing is stored and the
                                // file is read again next time.
                                AdDataStore.getInstance().getMmkv().putString("cpuModel", "-");
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
        // Returns "" when nothing was found on this call, but "-" once the blank marker has been
        // stored.
        return cpuModel;
    }
}
