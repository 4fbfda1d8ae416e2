// Stand-in for SafeDK's Logger (part of an ad SDK's AAR): writes the line to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
