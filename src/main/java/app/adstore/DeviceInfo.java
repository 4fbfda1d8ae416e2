package app.adstore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DeviceInfo {
    private static int cpuCoreCount = 0;
    /**
     * Accepts "cpu" followed only by digits, e.g. cpu0 or cpu12. "cpufreq" and "cpuidle" are
     * rejected, while a bare "cpu" passes.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.startsWith("cpu")) {
                for (int index = 3; index < name.length(); index++) {
                    char current = name.charAt(index);
                    if (current < '0' || current > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns false only when checkSelfPermission runs and returns non-zero (PERMISSION_GRANTED is
     * 0). Any reflective failure counts as granted.
     */
    static boolean hasPermission(Context context, String permission) {
        Class<?> compatClass;
        try {
            // The support-library ContextCompat is preferred when present. Otherwise the AndroidX
            // class is used.
            compatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception ignored) {
            compatClass = null;
        }
        try {
            if (compatClass == null) {
                compatClass = ContextCompat.class;
            }
        } catch (Exception ignored) {
            return true;
        }

        if (compatClass == null) {
            return true;
        }

        try {
            int result = ((Integer) compatClass
                    .getMethod("checkSelfPermission", Context.class, String.class)
                    .invoke(null, context, permission))
                    .intValue();
            if (result != 0) {
                StringBuilder message = new StringBuilder();
                message.append("You can fix this by adding the following to your AndroidManifest.xml file:\n")
                        .append("<uses-permission android:name=\"")
                        .append(permission)
                        .append("\" />");
                return false;
            }
        } catch (Exception ignored) {
            return true;
        }

        return true;
    }

    /**
     * Returns "" on failure, while getPackageName returns null in the same case.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a positive count is cached. 0, or -1 from a directory that cannot be listed, causes a
     * rescan on the next call.
     */
    public static int getCpuCoreCount() {
        int cached = cpuCoreCount;
        if (cached > 0) {
            return cached;
        }

        try {
            cpuCoreCount = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (SecurityException | NullPointerException e) {
            cpuCoreCount = -1;
        }

        return cpuCoreCount;
    }

    public static String getLocaleCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * getISO3Country throws MissingResourceException for locales with no three-letter code. The
     * literal "null" is returned then.
     */
    public static String getIso3Country() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (Throwable t) {
            return "null";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Checks in order: permission, then Wi-Fi (network type 1 is ConnectivityManager.TYPE_WIFI),
     * then cellular generation. "NoPermission" and "NULL" are marker strings, not network names.
     */
    public static String getNetworkType(Context context) {
        try {
            if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return "NoPermission";
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
                if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                    return "WIFI";
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return resolveGeneration(context, telephonyManager, connectivityManager);
        } catch (Exception e) {
            return "NULL";
        }
    }

    /**
     * Gives e.g. "(Europe/Paris).(CET)". Style 0 is TimeZone.SHORT, and false asks for the
     * standard-time name.
     */
    public static String getTimeZoneInfo() {
        TimeZone timeZone = TimeZone.getDefault();
        StringBuilder info = new StringBuilder();
        info.append("(").append(timeZone.getID()).append(").");
        info.append("(").append(timeZone.getDisplayName(false, 0)).append(")");
        return info.toString();
    }

    /**
     * Maps TelephonyManager NETWORK_TYPE_* codes to a generation. 0 (unknown) falls back to the
     * active network's subtype. Unlisted codes are returned as their number, e.g. "0".
     */
    static String resolveGeneration(Context context, TelephonyManager telephonyManager, ConnectivityManager connectivityManager) {
        int networkType = 0;
        try {
            if (telephonyManager != null) {
                // From API 30, getDataNetworkType is used when READ_PHONE_STATE is held, otherwise
                // getNetworkType. Any exception leaves 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    networkType = telephonyManager.getDataNetworkType();
                } else {
                    networkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Exception e) {
            networkType = 0;
        }

        if (networkType == 0 && connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                networkType = activeNetwork.getSubtype();
            }
        }

        switch (networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return "3G";
            // 18 is IWLAN and is reported as "4G". 20 is NR.
            case 13:
            case 18:
            case 19:
                return "4G";
            case 20:
                return "5G";
            default:
                return "" + networkType;
        }
    }
}
