package com.fenletra.sdk.utils;

import android.util.Log;

/**
 * The ad-quality layer's log: writes to Logcat only while isEnable is on.
 */
public class L {

    private static final String TAG = "AdQuality";

    public static boolean isEnable = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isEnable) Log.d(tag, msg);
    }

    public static void e(String msg) {
        if (isEnable) Log.e(TAG, msg);
    }
}
