// Stand-in for a class of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven Central):
// runs work on the main thread.
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

public final class l_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
