/*
 * Tracks install time, new versus returning user, and distinct active days, all backed by
 * AdDataStore. init decides from the key "s_is_first_open_time" whether this is a first open. If
 * so, it writes the install time under that key; either way it records today's date and sets up
 * show counts. getInstallTime reads the same key, filling it from package info when empty. The day
 * and hour helpers measure elapsed time from that value.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.adstore.AdDataStore;
import app.adstore.AppContextHolder;
import app.adstore.ShowCountStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 用户行为数据记录
 */
public abstract class UserDayStats {

    // 用户类型：未知，新，老用户
    public static String userType = "un";

    /**
     * Value read from the store by init; 1 is the default that marks the key as absent.
     */
    public static long firstOpenMarker;
    public static boolean isNewUser = false;

    public static int getActiveDayCount() {
        // Size of the set of distinct dates saved by recordActiveDay, so at most one per calendar
        // day of use.
        final Set<String> days = AdDataStore.getInstance().getStringSet("active_day", new HashSet<>());
        return days.size();
    }

    /**
     * 距离安装的天数
     */
    public static int getDaysSinceInstall() {
        // Whole elapsed days, rounded down: 30 hours after install gives 1.
        long day = (now() - getInstallTime()) / (getDayMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("day = ").append(day);
        return (int) day;
    }


    /**
     * 距离安装的小时数
     */
    public static int getHoursSinceInstall() {
        // Whole elapsed hours, rounded down: 90 minutes after install gives 1.
        long h = (now() - getInstallTime()) / (getHourMillis());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("小时 = ").append(h);
        return (int) h;
    }

    /**
     * 获取应用安装后的第几天，安装当天为第1天
     *
     * @return 安装天数（从1开始）
     */
    public static int getDayIndex() {
        long installTime = getInstallTime(); // 安装时间的毫秒数
        long currentTime = System.currentTimeMillis(); // 当前时间的毫秒数
        long diffInMillis = currentTime - installTime; // 计算差值
        // Adds one so the install day counts as day 1: 30 hours after install gives 1 + 1 = 2. It
        // counts 24-hour spans, not calendar dates.
        return (int) (TimeUnit.MILLISECONDS.toDays(diffInMillis) + 1); // 安装当天为第1天
    }


    /**
     * Process cache for getInstallTime; 0 means not yet loaded.
     */
    public static long installTime = 0L;

    /**
     * 获取应用安装的时间毫秒数
     */
    public static long getInstallTime() {
        if (installTime == 0) {
            // Uses a default of 0 here, unlike the 1 used in init, so a missing key falls through
            // to package info.
            installTime = AdDataStore.getInstance().getLong("s_is_first_open_time", 0);
            if (installTime == 0) {
                final Context context = AppContextHolder.getAppContext();
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    installTime = packageInfo.firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("getInstallTime: ").append(e.getMessage());
                    // Falls back to the current time when the package cannot be found; the result
                    // is then stored so later calls agree.
                    installTime = System.currentTimeMillis();
                }
                AdDataStore.getInstance().putLong("s_is_first_open_time", installTime);
            }
        }
        return installTime;
    }

    /**
     * 获取指定天的开始时间
     *
     * @param day 第几天（从0开始）
     * @return 当天的起始时间（00:00:00.000）
     */
    public static long getStartOfDay(int day) {
        long installTime = getInstallTime(); // 安装时间的毫秒数
        Calendar calendar = Calendar.getInstance();
        // Day 0 is the install's calendar date in the device's default time zone; adding days and
        // then setting the clock fields gives that date's midnight.
        calendar.setTimeInMillis(installTime);

        // 增加指定天数
        calendar.add(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis(); // 返回当天的开始时间
    }

    /**
     * 获取指定天的结束时间
     *
     * @param day 第几天（从0开始）
     * @return 当天的结束时间（23:59:59.000）
     */
    public static long getEndOfDay(int day) {
        long installTime = getInstallTime(); // 安装时间的毫秒数
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(installTime);

        // 增加指定天数
        calendar.add(Calendar.DAY_OF_YEAR, day);
        // Same date arithmetic as getStartOfDay, but the clock is set to 23:59:59 with zero
        // milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis(); // 返回当天的结束时间
    }

    public static long getHourMillis() {
        return 3600000L;
    }

    public static long getDayMillis() {
        return 86400000L;
    }

    public static long now() {
        return System.currentTimeMillis();
    }


    /**
     * 记录活跃天
     */
    public static void recordActiveDay() {
        // Formats today as year-month-day in the default time zone, so each calendar day adds at
        // most one entry to the set.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        String s = dt.format(new Date());
        Set<String> days = AdDataStore.getInstance().getStringSet("active_day", new HashSet<>());
        // Writes back only when today is new, so repeated calls on the same day cause no store
        // write.
        if (!days.contains(s)) {
            days.add(s);
            AdDataStore.getInstance().putStringSet("active_day", days);
        }
    }

    /**
     * 初始化新老用户标记，并记录活跃天
     */
    public static void init(Context appContext) {
        firstOpenMarker = AdDataStore.getInstance().getLong("s_is_first_open_time", 1);
        // Key absent means first open; the install time is stored so getInstallTime finds it
        // instead of querying package info.
        if (firstOpenMarker == 1) {
            // 第一次
            userType = "new";
            isNewUser = true;
            try {
                final PackageInfo packageInfo =
                        appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                AdDataStore.getInstance().putLong("s_is_first_open_time", packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getInstallTime: ").append(e.getMessage());
                AdDataStore.getInstance().putLong("s_is_first_open_time", System.currentTimeMillis());
            }
            // Also sets the first-open flags "s_is_first_open_time_pici" and
            // "key_new_user_for_app_start".
            AdDataStore.getInstance().putInt("s_is_first_open_time_pici", 1);
            AdDataStore.getInstance().getMmkv().putBoolean("key_new_user_for_app_start", true);
        } else {
            // 不是第一次
            userType = "old";
            isNewUser = false;
        }
        recordActiveDay();
        // Runs after isNewUser is set for this launch, because the show counts are initialised
        // from it.
        ShowCountStore.initShowCounts(isNewUser);
    }
}
