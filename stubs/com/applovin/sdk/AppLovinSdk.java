// Stand-in for the AppLovin SDK entry point (an AAR): one instance, its settings, and an init that
// keeps the configuration and answers on the main looper. It keeps the app context, in which
// full-screen ads open their page.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxSegmentCollection;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static Context appContext;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private AppLovinSdkInitializationConfiguration initializationConfiguration;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        appContext = context.getApplicationContext();
        return instance;
    }

    /** The app's context once the SDK was asked for, else null. */
    public static Context getAppContext() {
        return appContext;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        this.initializationConfiguration = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }

    public MaxSegmentCollection getSegmentCollection() {
        return initializationConfiguration == null
                ? MaxSegmentCollection.builder().build()
                : initializationConfiguration.getSegmentCollection();
    }
}
