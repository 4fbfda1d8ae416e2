package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.talnetix.TalneTixSdkInit;
import app.util.ShortcutHelper;

import com.bugsnag.android.Bugsnag;

/**
 * The game's launcher activity: it hosts the Unity player under a splash cover until the game
 * calls HideSplash, and starts the Android side: the ad-quality layer, the bridge (A/B test and
 * ads), the user's day counts and the app shortcuts, whose intent it then handles.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity mActivity;
    // True while this activity is resumed, that is the game page is on top.
    public static boolean isTopForAppActivity = false;
    // Milliseconds from App.sAppStartTime to this activity's creation.
    public static long startTime;
    public static long onGameEngineInitializedTime;
    // What the app is doing: "start", "game" once the bridge has handed over to the game, or the
    // last full-screen ad close.
    public static String sAnrState = "start";
    public static String sAnrMemoryType = "normal";
    // The AppsFlyer user id, "n" while unknown.
    public static String s_uid_af = "n";

    protected UnityPlayer mUnityPlayer;
    private View splash;

    /**
     * Records that a full-screen ad has just closed, as the state of the app.
     */
    public static void sendAdNoClose(String state) {
        sAnrState = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        startTime = System.currentTimeMillis() - App.sAppStartTime;

        mUnityPlayer = new UnityPlayer(this);
        splash = new View(this);
        splash.setBackgroundColor(Color.rgb(30, 90, 168));
        mUnityPlayer.addView(splash);
        setContentView(mUnityPlayer);

        TalneTixSdkInit.getInstance().initSdk();
        new SDKBridge(this);
        SDKUserPropertySet.setUserInstallAndActiveTimes();
        ShortcutHelper.getInstance().init();
        ShortcutHelper.getInstance().handleIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShortcutHelper.getInstance().handleIntent(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTopForAppActivity = true;
        mUnityPlayer.resume();
        SDKBridge.onResume();
    }

    @Override
    protected void onPause() {
        isTopForAppActivity = false;
        mUnityPlayer.pause();
        SDKBridge.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    public void HideSplash() {
        runOnUiThread(() -> mUnityPlayer.removeView(splash));
    }

    /**
     * Available RAM in bytes.
     */
    public long getRAMAvailValue() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public void bugSnagSetContext(String context) {
        if (Bugsnag.isStarted()) {
            Bugsnag.setContext(context);
        }
    }
}
