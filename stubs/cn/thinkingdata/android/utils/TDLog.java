// Stand-in for ThinkingData's TDLog (an AAR, not a jar): error lines go to the Android log.
package cn.thinkingdata.android.utils;

import android.util.Log;

public class TDLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
