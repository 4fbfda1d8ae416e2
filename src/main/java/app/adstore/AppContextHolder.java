package app.adstore;

import android.content.Context;
import android.util.Log;

import app.reflect.ReflectWrapper;

public abstract class AppContextHolder {
    private static Context appContext;

    /**
     * Reads the current Application from ActivityThread by reflection. It can be null before the
     * application exists.
     */
    public static Object fetchCurrentApplication() throws ReflectiveOperationException {
        return ReflectWrapper.target("android.app.ActivityThread")
                .invoke("currentActivityThread")
                .invoke("getApplication")
                .get();
    }

    /**
     * Caches only a non-null result. On null or failure it returns null and tries again on the
     * next call.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Context context = (Context) fetchCurrentApplication();
                if (context != null) {
                    appContext = context;
                }
            } catch (Throwable t) {
                Log.getStackTraceString(t);
            }
        }
        return appContext;
    }
}
