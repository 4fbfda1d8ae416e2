package com.fenletra.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.fenletra.sdk.analysis.AdCloseVoiceType;
import com.fenletra.sdk.analysis.AdqJsonBuilder;
import com.fenletra.sdk.common.sdk.AdQVSPUtils;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.intervention.adtime.AdTimeManager;
import com.fenletra.sdk.manager.MusicMonitorManager;
import com.fenletra.sdk.utils.L;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad-quality layer's centre: follows the ad pages' life cycle, times the full-screen ad
 * that shows ("escape" show: one the player may leave by closing the game) and hands events to
 * the app's analytics listener.
 */
public class TalneTixManager {

    /** The ad that shows, kept so that a game closed during the ad is reported on the next start. */
    private static final String LAST_ESCAPE_AD_KEY = "last_escape_ad";

    private static final TalneTixManager instance = new TalneTixManager();

    public static TalneTixManager getInstance() {
        return instance;
    }

    private TalneTixManager() {
    }

    private IGlDataManagerThinkingListener thinkingListener;
    private Map<String, JSONObject> safeConfigMap = new HashMap<>();

    private long escapeStartTime = 0;
    private int escapeAdClicks = 0;
    private JSONObject escapeAd;

    /**
     * @param trackAdPages follow the activities' pauses and resumes, which AdTimeManager needs
     */
    public void init(Activity activity, boolean trackAdPages, IGlDataManagerThinkingListener listener) {
        thinkingListener = listener;
        if (activity == null) return;
        MusicMonitorManager.getInstance().init(activity);
        if (trackAdPages) {
            activity.getApplication().registerActivityLifecycleCallbacks(new AdPageCallbacks());
        }
    }

    public void track(String eventName, JSONObject properties) {
        L.d("track " + eventName + " " + properties);
        if (thinkingListener != null) thinkingListener.onData(eventName, properties);
    }

    public void setEventProperties(JSONObject properties) {
        if (thinkingListener != null) thinkingListener.onEventProperties(properties);
    }

    public void setSafeConfigMap(Map<String, JSONObject> safeConfigMap) {
        this.safeConfigMap = safeConfigMap;
    }

    /** The creative that was collected under this id, or null. */
    public JSONObject getSafeConfig(String creativeId) {
        return creativeId == null ? null : safeConfigMap.get(creativeId);
    }

    public void startEscapeAdShow(String adHost, String talneTixId, AdqWAdConfig adConfig) {
        escapeStartTime = SystemClock.elapsedRealtime();
        escapeAdClicks = 0;
        escapeAd = AdqJsonBuilder.getJsonBuilder(adConfig);
        try {
            escapeAd.put("s_ad_host", adHost);
            escapeAd.put("s_talnetix_id", talneTixId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveEscapeAd();
    }

    public void stopEscapeAdShow() {
        escapeStartTime = 0;
        escapeAd = null;
        AdQVSPUtils.getInstance().getMMKV().removeValueForKey(LAST_ESCAPE_AD_KEY);
    }

    public void setAdClicks() {
        escapeAdClicks++;
    }

    public int getEscapeAdClicks() {
        return escapeAdClicks;
    }

    /** Milliseconds since the ad that shows started, 0 when none shows. */
    public long getEscapeAdRealTotalTime() {
        return escapeStartTime > 0 ? SystemClock.elapsedRealtime() - escapeStartTime : 0;
    }

    /** Takes the ad that was showing when the game last ended, or null. */
    public JSONObject takeLastEscapeAd() {
        String saved = AdQVSPUtils.getInstance().getMMKV().getString(LAST_ESCAPE_AD_KEY, "");
        AdQVSPUtils.getInstance().getMMKV().removeValueForKey(LAST_ESCAPE_AD_KEY);
        try {
            return saved.isEmpty() ? null : new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveEscapeAd() {
        if (escapeAd == null) return;
        try {
            escapeAd.put("s_ad_escape_time", getEscapeAdRealTotalTime());
            escapeAd.put("s_ad_click_count", escapeAdClicks);
            AdQVSPUtils.getInstance().getMMKV().putString(LAST_ESCAPE_AD_KEY, escapeAd.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadAdCloseVoice(AdCloseVoiceType adCloseVoiceType, boolean isMute, String platformType) {
        JSONObject json = AdqJsonBuilder.getJsonBuilder();
        try {
            json.put("s_close_voice_type", adCloseVoiceType.name());
            json.put("s_is_mute", isMute);
            json.put("s_ad_platform", platformType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        track("s_ad_close_voice", json);
    }

    /**
     * Tells AdTimeManager of the ad page's pauses; a pause also saves the time so far, as the
     * game may be closed from the background.
     */
    private class AdPageCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            AdTimeManager.getInstance().resumeAdPage(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AdTimeManager.getInstance().pauseAdPage(activity);
            saveEscapeAd();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AdTimeManager.getInstance().destroyAdPage(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
