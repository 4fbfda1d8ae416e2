package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.adstore.AdDataStore;
import app.adstore.CrashCatcher;
import app.util.UserDayStats;

import com.bugsnag.android.Bugsnag;
import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.datareport.core.api.IntDataAFInterface;
import com.dortara.datareport.core.api.LizDataInitConfig;

import net.jalvovia.NetworkMonitor;

import java.util.Map;

import org.json.JSONObject;

/**
 * The game's Application. It records the start time and the app context, starts the crash
 * reporting, the store, the network monitor and the analytics, and follows the activities:
 * actInt counts the started ones, and the resumed one on top is kept for the ad-quality layer.
 */
public class App extends Application {
    // The analytics projects; the publisher's own keys go here.
    static final String THINKING_APP_ID = "thinkingdata-app-id";
    static final String APPSFLYER_DEV_KEY = "appsflyer-dev-key";
    // The ad-verification layer's app key, read by MibeFenManager.
    static final String MIBEFEN_APP_KEY = "mibefen-app-key";

    public static Context mAppContext;
    public static long sAppStartTime;
    // AppsFlyer's media source of this install, "" until attribution arrives.
    public static String mediaSource = "";
    // Started activities: 1 when the app comes to the front, 0 when it goes to the back.
    public static int actInt = 0;

    private Activity topActivity;

    public static boolean getAppInFront() {
        return actInt > 0;
    }

    /**
     * The resumed activity on top when it is not one of the game's own, that is an ad's
     * full-screen page; null otherwise.
     */
    public Activity getTopAdActivity() {
        Activity top = topActivity;
        return top instanceof UnityPlayerActivity || top instanceof JfeedbackActivity ? null : top;
    }

    @Override
    public void onCreate() {
        sAppStartTime = System.currentTimeMillis();
        super.onCreate();
        mAppContext = this;
        Bugsnag.start(this);
        AdDataStore.getInstance().init(this);
        AdDataStore.getInstance().putString2("is_mibefen_appkey", MIBEFEN_APP_KEY);
        NetworkMonitor.getInstance().init(this);
        // The crash catcher nests Looper.loop() in the main looper. A host that drives the main
        // looper itself (Robolectric: the tests and the host example) sets app.crashCatcher=off.
        if (!"off".equals(System.getProperty("app.crashCatcher"))) {
            startCrashCatcher();
        }
        UserDayStats.init(this);
        initAnalytics();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                actInt++;
                SDKKeybehaviors.gameTime.gameStartActivity();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                actInt--;
                SDKKeybehaviors.gameTime.gameStopActivity();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /**
     * ThinkingData, Firebase and AppsFlyer. AppsFlyer's attribution gives the media source and is
     * kept as text under "appsflyer_ad", where the waterfall config is matched against it.
     */
    private void initAnalytics() {
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = THINKING_APP_ID;
        config.appsflyerAppId = APPSFLYER_DEV_KEY;
        GlDataManager.init(this, config, new IntDataAFInterface() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Object source = conversionData.get("media_source");
                mediaSource = source == null ? "" : source.toString();
                AdDataStore.getInstance().putString2("appsflyer_ad", new JSONObject(conversionData).toString());
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }
        });
    }

    private void startCrashCatcher() {
        // A crash that the catcher judges fatal goes to the system's handler, which ends the process.
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashCatcher.getInstance().initCrashCatch(new CrashCatcher.CrashListener() {
            @Override
            public void onCrashCatch(Thread thread, Throwable t) {
                Bugsnag.notify(t);
            }

            @Override
            public void onErrorHappensManyTimes(Thread thread, Throwable t) {
            }

            @Override
            public void onProcessNeedToKill(Thread thread, Throwable t) {
                if (systemHandler != null) {
                    systemHandler.uncaughtException(thread, t);
                }
            }
        });
    }
}
