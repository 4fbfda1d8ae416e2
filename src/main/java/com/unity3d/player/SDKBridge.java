/*
 * Static bridge that the Unity game calls into for ads, analytics, review prompts, settings,
 * vibration and device queries, and that it uses to send ad callbacks back to Unity. The
 * constructor stores the activity in the static field app and starts the A/B test module and ad
 * initialization. Most ad calls go through sdkManager, which is set only once AdInit has run, so
 * ad methods rely on that having happened. GameInit must be called to register the
 * IAndroidCallUnity receiver; until then the ad callbacks are dropped. Analytics calls parse JSON
 * strings from Unity and silently drop malformed input.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.bugsnag.android.Bugsnag;
import com.dortara.ad.almax.base.AdEcpmInfo;
import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.social.appreview.AppReviewManager;
import com.dortara.social.appreview.ReviewStatusListener;
import com.dortara.social.appreview.ReviewType;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import abtest.AbtestManager;
import ad.mediation.AdManager;
import static app.adstore.DeviceInfo.getLocaleCountry;
import static app.adstore.DeviceInfo.getCpuCoreCount;
// the activity tracker; a field named app hides the package in the body
import static app.ads.manager.AdManager.getInstance;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.adstore.EventBuilder;
import app.adstore.StringUtil;
import experiment.AbTestMerger;
import experiment.LayerType;
import app.flags.FeatureSwitches;
import net.jalvovia.ResultCallback;
import launch.InitConfig;
import remoteconfig.FeedbackRequest;
import app.util.DeviceInfo;
import app.util.UserDayStats;
import waterfall.WaterfallReporter;

public class SDKBridge {

    private static final String TAG = "SDKBridge";

    /**
     * Activity set by each constructor call (the last one wins); Context-dependent methods use it,
     * and several of them return a default when it is null.
     */
    private static UnityPlayerActivity app;
    /**
     * Read by callNativeComment: when true, the store-review branches use Open_Custom_Store_Review
     * instead of OpenStore_Review.
     */
    static boolean isOpenStoreReview = false;
    /**
     * Selects the review flow in callNativeComment: "a" opens a store review, "b" an in-app
     * review, and "c" one in-app review followed by store reviews; any other value shows nothing.
     */
    public static String oprtype = "b";
    private static SDKManager sdkManager;
    private static IAndroidCallUnity _callUnity;
    /**
     * Guard that lets AdInit's body run once, even though the constructor may trigger it both
     * directly and from the 30-second scheduled retry.
     */
    public static final AtomicBoolean isSdkInit = new AtomicBoolean(false);
    /**
     * Snapshot of SDKManager.bannerReadyShow taken in onPause, so that onResume re-shows only a
     * banner that was hidden by the pause.
     */
    private static boolean bannerReadyOnPause;

    /**
     * Time of the last accepted rate request in callNativeComment, used for its 500 ms debounce.
     */
    private static long clickTime = 0;

    public static Boolean isVisibilityBanner = false;

    /**
     * Exception built from an error message and a stack-trace string sent by the game, so that
     * they can be reported to Bugsnag as a normal Throwable.
     */
    static class UnityException extends Exception {

        private final String message;
        private final StackTraceElement[] stackTrace;

        public UnityException(String msg, String stacktrace) {
            this.message = msg;
            this.stackTrace = parseTrace(stacktrace);
        }

        private StackTraceElement[] parseTrace(String stacktrace) {
            try {
                // The check and the split both look for real newline characters.
                if (stacktrace.contains("\n")) {
                    String[] traces = stacktrace.split("\\n");
                    StackTraceElement[] element = new StackTraceElement[traces.length];

                    for (int i = 0; i < traces.length; i++) {
                        element[i] = new StackTraceElement(traces[i], "", "", 0);
                    }

                    return element;
                } else {
                    return new StackTraceElement[]{new StackTraceElement(stacktrace, "", "", 0)};
                }
            } catch (Exception e) {
                return new StackTraceElement[]{new StackTraceElement(stacktrace, "", "", 0)};
            }
        }

        @Override
        public String getLocalizedMessage() {
            return message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @NonNull
        @Override
        public StackTraceElement[] getStackTrace() {
            return stackTrace;
        }
    }

    /**
     * Initializes the A/B test module before ads, either inline or on the AdTaskScheduler when
     * InitConfig asks for async init. In both cases the order is abtest start first, then AdInit.
     */
    public SDKBridge(final UnityPlayerActivity activity) {
        app = activity;

        if (InitConfig.getInstance().isAsyncInit()) {
            // 在后台任务中依次初始化 abtest 与广告
            AdTaskScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AbtestManager.getInstance().start(activity);
                    AdInit();
                }
            });
        } else {
            AbtestManager.getInstance().start(activity);
            AdInit();
        }

        // 30 秒后兜底再次尝试初始化广告
        AdTaskScheduler.getInstance().schedule(SDKBridge::AdInit, 30, TimeUnit.SECONDS);
    }

    /**
     * Gets the SDKManager singleton and initializes it with the activity, at most once per process
     * because of the compare-and-set. The callback passed to init sets
     * UnityPlayerActivity.sAnrState to "game".
     */
    public static void AdInit() {
        if (isSdkInit.compareAndSet(false, true)) {
            sdkManager = SDKManager.getInstance();
            sdkManager.init(app, () -> UnityPlayerActivity.sAnrState = "game");
        }
    }

    public static void LoadInterAd() {
        sdkManager.loadInsert();
    }

    public static void LoadRewardAd() {
        sdkManager.loadReward();
    }

    /**
     * Creates and shows the banner the first time; after SDKManager.bannerShowed is set, it only
     * makes the existing banner visible again.
     */
    public static void ShowBanner() {
        if (!SDKManager.bannerShowed) {    // 是否已经显示了Banner
            sdkManager.showBanner();
        } else {
            sdkManager.VisibleBanner();
        }
    }

    public static void HideBanner() {
        InVisibleBanner();
    }

    public static void VisibleBanner() {
        sdkManager.VisibleBanner();
    }

    public static void InVisibleBanner() {
        if (sdkManager != null)
            sdkManager.InVisibleBanner();
    }

    public static void VisibilityBanner() {
    }

    // 禁用在线banner
    public static void forbideOnlineBanner() {
        if (sdkManager != null) {
            sdkManager.InVisibleBanner();
            sdkManager.stopBannerAutoFresh();
        }
    }

    public static void moveTaskToBack() {
        sdkManager.moveTaskToBack();
    }

    /**
     * Forwards the pause to SDKManager and hides a banner that was ready to show, remembering that
     * in bannerReadyOnPause for onResume.
     */
    public static void onPause() {
        if (sdkManager != null) {
            sdkManager.onPause();
            bannerReadyOnPause = SDKManager.bannerReadyShow;
            if (bannerReadyOnPause) {
                InVisibleBanner();
            }
        }
    }

    /**
     * Shows the banner again only if it was hidden by the last onPause.
     */
    public static void onResume() {
        if (sdkManager != null) {
            sdkManager.onResume();
            if (bannerReadyOnPause) {
                VisibleBanner();
            }
        }
    }

    /**
     * Records how long the engine took to start, measured from App.sAppStartTime, and stores the
     * receiver that every Unity callback below is sent through.
     */
    public static void GameInit(IAndroidCallUnity iglCallUnity) {
        if (app != null) {
            UnityPlayerActivity.onGameEngineInitializedTime = System.currentTimeMillis() - App.sAppStartTime;
        }
        _callUnity = iglCallUnity;
    }


    /**
     * Dropped unless GameInit has already registered a receiver.
     */
    public static void openGameById(String id) {
        Log.e(TAG, "openGameById id = " + id);
        if (_callUnity != null)
            _callUnity.OpenGameById(id);
    }

    /**
     * Only stores the JSON string in SDKManager.gameRevenueParams; nothing is sent from here.
     */
    public static void trackGameEndRevenue(String jsonWithParams) {
        Log.e(TAG, "trackGameEndRevenue :=" + jsonWithParams);
        SDKManager.gameRevenueParams = jsonWithParams;
    }

    /**
     * Opens JfeedbackActivity with type "terms"; ShowPrivatePolicy and callNativeComment use the
     * same screen with other type values.
     */
    public static void ShowTermsOfServices() {
        Intent intent = new Intent(app, JfeedbackActivity.class);
        intent.putExtra("type", "terms");

        app.startActivity(intent);
    }

    public static void ShowPrivatePolicy() {
        Intent intent = new Intent(app, JfeedbackActivity.class);
        intent.putExtra("type", "privacy");

        app.startActivity(intent);
    }

    /**
     * The can*Show getters return SDKManager flags as they stand, without checking whether an ad
     * is loaded; getReadyByAdType makes that check.
     */
    public static boolean canRewardShow() {
        Log.e(TAG, "canRewardShow :" + SDKManager.isRewardShow);
        return SDKManager.isRewardShow;
    }

    public static boolean canInsertShow() {
        Log.e(TAG, "canInsertShow :" + SDKManager.isInsertShow);
        return SDKManager.isInsertShow;
    }

    public static boolean canBannerShow() {
        Log.e(TAG, "canBannerShow :" + SDKManager.isBannerShow);
        return SDKManager.isBannerShow;
    }

    public static boolean canADShow() {
        Log.e(TAG, "canADShow :" + SDKManager.isADShow);
        return SDKManager.isADShow;
    }

    public static void setNativeBannerLocation(boolean isBottom) {
        Log.e(TAG, "setNativeBannerLocation isBottom :" + isBottom);
        SDKManager.isBannerShowBottom = isBottom;
    }

    public static void setNativeBannerSpace(float spaceValue) {
        Log.e(TAG, "setNativeBannerSpace spaceValue:" + spaceValue);
        SDKManager.bannerSpace = spaceValue;
    }

    /**
     * The int is passed straight to VibrationEffect.createPredefined, so it must be one of the
     * platform's predefined effect ids. Below Android R nothing happens, and nothing happens on
     * devices without a vibrator.
     */
    public static void callNativeVibrateByType(int vibrateType) {
        Log.e(TAG, "callNativeVibrateByType:   type: " + vibrateType);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Vibrator value = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        if (value != null && value.hasVibrator()) {
            value.vibrate(VibrationEffect.createPredefined(vibrateType));
        }
    }


    /**
     * Handles only the "s_bug_notify_msg" event. The value must be a JSON object with both
     * "error_info" and "stack", or the JSONException is swallowed and nothing is reported.
     * Reporting happens only once Bugsnag has started.
     */
    public static void callBugNotifyMsg(String eventname, String value) {
        Log.e(TAG, "callBugNotifyMsg eventname： :" + eventname + "  value: " + value);
        try {
            if (StringUtil.isEqual("s_bug_notify_msg", eventname)) {
                JSONObject valueObj = new JSONObject(value);
                String errorInfo = valueObj.getString("error_info");
                String stack = valueObj.getString("stack");
                if (Bugsnag.isStarted()) {
                    Exception bugException = new UnityException(errorInfo, stack);
                    Bugsnag.notify(bugException);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 设置Bugsnag上下文
     *
     * @param paramJson 上下文内容
     */
    public static void setNativeBugsnagContext(String paramJson) {
        Log.e(TAG, "setNativeBugsnagContext :" + paramJson);
        if (Bugsnag.isStarted()) {
            Bugsnag.setContext(paramJson);
        }
    }

    /**
     * "inter" must match exactly, while any slot containing "reward" shows a rewarded ad with an
     * empty second argument. Other slots are ignored.
     */
    public static void callNativeAd(String slot, String entry) {
        Log.e(TAG, "callNativeAd :" + entry);
        String slot_sdkslot = slot;
        if (slot_sdkslot.equals("inter")) {
            sdkManager.showInsert(entry);
        } else if (slot_sdkslot.contains("reward")) {
            sdkManager.showReward(entry, "");
        }
    }

    public static boolean isNativeDebug() {
        return false;
    }

    public static void callExitGame() {
    }

    /**
     * Sends the event to the thinking channel, then runs the side hooks for game end and ad link
     * events. A null value becomes "", which is not a valid JSON object, so the JSONException
     * skips both the tracking and the hooks. When either feature switch is on, game start and open
     * events also notify the activity tracker.
     */
    public static void callNativeDataUpload(String eventname, String value) {
        Log.e(TAG, "callNativeDataUpload eventname： :" + eventname + "  value: " + value);
        final String finalValue = value == null ? "" : value;

        try {
            GlDataManager.thinking.eventTracking(eventname, new JSONObject(finalValue));
            if (eventname.equals("g_game_end")) {
                SDKKeybehaviors.gameData.uploadGame_end_event();
            } else if (TextUtils.equals("game_ad_link", eventname)) {
                WaterfallReporter.onGameAdLink();
            }

            if (FeatureSwitches.isRv14006Enabled() || FeatureSwitches.isRv14007Enabled()) {
                if (eventname.equals("g_game_start") || eventname.equals("g_game_open")) {
                    getInstance().notifyActivity(app);
                }
            }

        } catch (JSONException e) {
            // ignore
        }

    }

    /**
     * Same tracking as callNativeDataUpload, without the side hooks, followed by an immediate
     * flush.
     */
    public static void callNativeDataUploadFlush(final String eventname, final String value) {
        Log.e(TAG, "callNativeDataUploadFlush eventname： :" + eventname + "  value: " + value);
        try {
            GlDataManager.thinking.eventTracking(eventname, new JSONObject(value));
            GlDataManager.thinking.flush();
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Sets one user property, eventname = value, together with a snapshot of device and startup
     * fields and the current layer type. The queue is flushed at once only for the four listed
     * keys; other keys wait for the normal upload.
     */
    public static void callNativeUserUpload(String eventname, String value) {
        Log.e(TAG, "callNativeUserUpload eventname： :" + eventname + "  value: " + value);
        try {
            JSONObject obj = new JSONObject();
            obj.put(eventname, value);
            obj.put("cpuNum", getCpuCoreCount());
            obj.put("cpuTotalHz", DeviceInfo.getMaxCpuFreq());
            obj.put("ramTotalNum", DeviceInfo.getAvailableStorage());
            obj.put("ramAvailNum", app.getRAMAvailValue());
            obj.put("startupTime", UnityPlayerActivity.startTime);
            obj.put("layertype0626", LayerType.layerType);
            GlDataManager.thinking.user_set(obj);
            if ("first_userwaynum".equals(eventname) || "userwaynum".equals(eventname) || "active_ab".equals(eventname) || "history_ab".equals(eventname)) {
                GlDataManager.thinking.flush();
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    public static void callNativeUserUploadInt(String eventname, int value) {
        Log.e(TAG, "callNativeUserUploadInt eventname： :" + eventname + "  value: " + value);
        try {
            JSONObject obj = new JSONObject();
            obj.put(eventname, value);
            GlDataManager.thinking.user_set(obj);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Wraps the value in brackets to make a JSON array; for example "\"x\",\"y\"" becomes
     * ["x","y"], and an empty value gives []. The array is unique-appended under eventname and
     * flushed right away.
     */
    public static void callNativeUserUploadAppend(String eventname, String value) {
        Log.e(TAG, "callNativeUserUploadAppend eventname： :" + eventname + "  value: " + value);
        try {
            JSONArray obj1 = new JSONArray("[" + value + "]");
            JSONObject obj2 = new JSONObject();
            obj2.put(eventname, obj1);
            GlDataManager.thinking.user_uniqAppend(obj2);
            GlDataManager.thinking.flush();
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Only the rate request ("1") is debounced: a second call within 500 ms is ignored. clickTime
     * is updated before oprtype is checked, so a call with an unknown oprtype still starts a new
     * window.
     */
    public static void callNativeComment(String vlue) {
        Log.e(TAG, "callNativeComment :" + vlue);
        // 1 评价 2 反馈 3 关于我们
        switch (vlue) {
            case "1":
                if (System.currentTimeMillis() - clickTime > 500) {
                    clickTime = System.currentTimeMillis();
                    if (StringUtil.isEqual(oprtype, "a")) {
                        ReviewType type = ReviewType.OpenStore_Review;
                        if (isOpenStoreReview) {
                            type = ReviewType.Open_Custom_Store_Review;
                        }
                        new AppReviewManager().startReview(app, type, false, new ReviewStatusListener() {
                            @Override
                            public void onStatus(String message, String data) {

                            }
                        });
                    } else if (StringUtil.isEqual(oprtype, "b")) {
                        new AppReviewManager().startReview(app, ReviewType.In_Review, false, new ReviewStatusListener() {
                            @Override
                            public void onStatus(String message, String data) {

                            }
                        });
                    } else if (StringUtil.isEqual(oprtype, "c")) {

                        // Count of finished in-app reviews for the "c" flow. While it is 0, the
                        // in-app review is offered; after one InReviewEnd status, later requests
                        // go to the store review.
                        int oprtype_in_count = AdDataStore.getInstance().getMmkv().getInt("oprtype_in_count", 0);

                        if (oprtype_in_count == 0) {
                            new AppReviewManager().startReview(app, ReviewType.In_Review, false, new ReviewStatusListener() {
                                @Override
                                public void onStatus(String message, String data) {
                                    if (StringUtil.isEqual(message, "InReviewEnd")) {
                                        // 应用内评价结束后计数加1
                                        AdDataStore.getInstance().getMmkv().putInt("oprtype_in_count", AdDataStore.getInstance().getMmkv().getInt("oprtype_in_count", 0) + 1);
                                    }
                                }
                            });
                        } else {
                            ReviewType type = ReviewType.OpenStore_Review;
                            if (isOpenStoreReview) {
                                type = ReviewType.Open_Custom_Store_Review;
                            }
                            new AppReviewManager().startReview(app, type, false, new ReviewStatusListener() {
                                @Override
                                public void onStatus(String message, String data) {

                                }
                            });
                        }
                    }
                }
                break;
            case "2":
                Intent intent = new Intent(app, JfeedbackActivity.class);
                intent.putExtra("type", "feedback");
                app.startActivity(intent);
                break;
            case "3":
                Intent intentm = new Intent(app, JfeedbackActivity.class);
                intentm.putExtra("type", "aboutUs");
                app.startActivity(intentm);
                break;
            default:
                break;
        }
    }

    // 用户回传评论信息 {"content":"用户输入内容"}
    private static long userCommentInfoTime = 0;

    /**
     * Throttled to one request per 1500 ms through userCommentInfoTime, which is set before
     * parsing, so malformed JSON also uses up the window. A missing "content" sends an empty
     * string. The result callbacks do nothing, so a failed request is not retried.
     */
    public static void callNativeUserCommentInfo(String value) {
        try {
            if (System.currentTimeMillis() - userCommentInfoTime < 1500) {
                return;
            }
            userCommentInfoTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject(value);
            String content = jsonObject.optString("content", "");


            FeedbackRequest request = new FeedbackRequest();
            request.setContent(content);


            request.enqueue(new ResultCallback() {
                @Override
                public void onFailure(IOException e) {


                }

                @Override
                public void onSuccess(String data) {


                }
            });
        } catch (Exception ignored) {
        }

    }

    public static void callNativeVideoAdMuted(boolean muted) {
        Log.e(TAG, "callNativeVideoAdMuted：==" + muted);
        AdManager.setMuted(app, muted);
    }

    public static void callNativeClearSuperProperties() {
        GlDataManager.clearSuperProperties();
    }

    /**
     * The incoming JSON is first merged through AbTestMerger before it replaces the super
     * properties; any failure, including bad JSON, is only logged.
     */
    public static void callNativeSetSuperProperties(String jsonWithParams) {
        Log.e(TAG, "callNativeSetSuperProperties：==" + jsonWithParams);
        try {
            GlDataManager.setSuperProperties(AbTestMerger.getInstance().mergeFromString(jsonWithParams));
        } catch (Exception e) {
            Log.e(TAG, "callNativeSetSuperProperties: " + Log.getStackTraceString(e));
        }
    }

    public static void callNativeUnsetSuperProperty(String name) {
        Log.e(TAG, "callNativeUnsetSuperProperty：==" + name);
        GlDataManager.unsetSuperProperty(name);
    }

    /**
     * Sets every key of the JSON object as a user property; invalid JSON is ignored.
     */
    public static void EventUserSetObject(String obj) {
        Log.e(TAG, "EventUserSetObject obj： :" + obj);
        try {
            GlDataManager.thinking.user_set(new JSONObject(obj));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Nests the parsed object under one key: eventname "k" and obj {"a":1} are sent as
     * {"k":{"a":1}}.
     */
    public static void EventUserSetKeyObject(String eventname, String obj) {
        Log.e(TAG, "EventUserSetKeyObject key： :" + eventname + "  value: " + obj);
        try {
            JSONObject obj_temp = new JSONObject(obj);
            JSONObject objtemp = new JSONObject();
            objtemp.put(eventname, obj_temp);
            GlDataManager.thinking.user_set(objtemp);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Returns the text "true" or "false" rather than a boolean; "true" only when App.mediaSource
     * equals one of the three listed values.
     */
    public static String callNativeIsPreMedia() {

        boolean isPreMedia = !TextUtils.isEmpty(App.mediaSource) && (App.mediaSource.equals("onedigitalturbine_int") || App.mediaSource.equals("aura_int") || App.mediaSource.equals("vivootapreload_int"));
        return isPreMedia ? "true" : "false";
    }


    /**
     * Collects four diagnostic values into one JSON string for the game, or returns "" if building
     * it fails.
     */
    public static String callNativeInfo() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("opt", SDKManager.s_optimize_userwaynum);
            ret.put("memory_type", UnityPlayerActivity.sAnrMemoryType);
            ret.put("anr_times", OptHelper.getInstance().getAnrTimes());
            ret.put("running_status", SDKManager.running_status);
            return ret.toString();
        } catch (JSONException e) {
            // ignore
            return "";
        }
    }

    /**
     * The sound effect and music switches are persisted in the key-value store and read as enabled
     * until they are first set.
     */
    public static boolean getGameSoundEffectStatus() {
        return AdDataStore.getInstance().getMmkv().getBoolean("key_sound_enabled", true);
    }

    public static void setGameSoundEffectStatus(boolean bStatus) {
        AdDataStore.getInstance().getMmkv().putBoolean("key_sound_enabled", bStatus);
    }

    public static boolean getGameSoundMusicStatus() {
        return AdDataStore.getInstance().getMmkv().getBoolean("key_music_enabled", true);
    }

    public static void setGameSoundMusicStatus(boolean bStatus) {
        AdDataStore.getInstance().getMmkv().putBoolean("key_music_enabled", bStatus);
    }

    public static void setGameVersion(String version) {
        Log.e(TAG, "setGameVersion ：" + version);
        AdDataStore.getInstance().putString2("game_version", version);
    }


    public static int getInstallDays() {
        Log.e(TAG, "getInstallDays ：" + UserDayStats.getDayIndex());
        return UserDayStats.getDayIndex();
    }

    /**
     * Returns "" when no activity has been set yet.
     */
    public static String getSimCountryIso() {
        String networkCountryIso = "";
        if (app != null) {
            networkCountryIso = DeviceInfo.getSimCountry(app);
        }
        return networkCountryIso;
    }

    public static String getNetworkCountryIso() {
        String simCountryIso = "";
        if (app != null) {
            simCountryIso = DeviceInfo.getNetworkCountry(app);
        }
        return simCountryIso;
    }


    public static int getOsVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getActiveDays() {
        Log.e(TAG, "getActiveDays ：" + UserDayStats.getActiveDayCount());
        return UserDayStats.getActiveDayCount();
    }

    public static boolean IsNativeUnderR() {
        Log.e(TAG, "IsNativeUnderR :" + SDKManager.isUnderR);
        return SDKManager.isUnderR;
    }

    public static void setNativeBannerBottom() {
        SDKManager.isBannerShowBottom = true;
    }

    /**
     * Multiplies dp by the display density; for example, 16 dp on a density-2.0 screen gives 32
     * px. Returns 0 without an activity.
     */
    public static float convertDpToPixel(float dp) {
        if (app != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, app.getApplicationContext().getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void setUserTier(int userTier) {
        Log.e(TAG, "setUserTier ：" + userTier);
        AdDataStore.getInstance().putInt("user_tier", userTier);
    }

    public static void ReportInit() {
    }

    /**
     * Asks the mediation AdManager whether an ad of this type is loaded; unlike the can*Show
     * flags, this reflects the actual load state.
     */
    public static boolean getReadyByAdType(String adType) {
        Log.e(TAG, "getReadyByAdType adType： :" + adType);
        return AdManager.isReady(adType);
    }

    public static void setConfigGroup(String configGroup) {
        Log.e(TAG, "setConfigGroup ：" + configGroup);
        AdDataStore.getInstance().putString2("abtest_config_group_id", configGroup);
    }

    /**
     * The ad event methods below only log and forward the slot code to the Unity receiver,
     * dropping it when GameInit has not run yet.
     */
    public static void InterAdLoaded(String slotCode) {
        Log.e(TAG, "OnInterAdLoaded  = " + slotCode);

        if (_callUnity != null)
            _callUnity.OnInterAdLoaded(slotCode);
    }

    public static void  InterAdPlay(String slotCode) {
        Log.e(TAG, "OnInterAdPlay  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnInterAdPlay(slotCode);
    }

    public static void InterAdClose(String slotCode) {
        Log.e(TAG, "OnInterAdClose  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnInterAdClose(slotCode);
    }

    public static void  RewardAdLoaded(String slotCode) {
        Log.e(TAG, "OnRewardAdLoaded  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnRewardAdLoaded(slotCode);
    }

    public static void  RewardAdPlay(String slotCode) {
        Log.e(TAG, "OnRewardAdPlay  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnRewardAdPlay(slotCode);
    }

    public static void RewardAdClose(String slotCode) {
        Log.e(TAG, "OnRewardAdClose  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnRewardAdClose(slotCode);
    }

    public static void OnAdIncome(String slotCode) {
        Log.e(TAG, "OnAdIncome  = " + slotCode);
        if (_callUnity != null)
            _callUnity.OnAdIncome(slotCode);
    }

    public static void onRemoteAbConfigChange(){
        if (_callUnity != null)
            _callUnity.OnRemoteAbConfigChange();
    }

    public static void HideSplash() {
        if (app != null)
            app.HideSplash();
    }

    public static void NativeLog(String message) {
    }

    /**
     * True only when both the optimize mode and the running status are "normal".
     */
    public static boolean needLoadOtherThings() {
        return StringUtil.isEqual(SDKManager.s_optimize_userwaynum, "normal") && StringUtil.isEqual(SDKManager.running_status, "normal");
    }

    public static String getLayerType(String abTestInfoString) {
        return LayerType.getLayerType(abTestInfoString);
    }

    public static String getNativeIpCountry() {
        return "";
    }

    public static long getNativeIpRequestTime() {
        return 0;
    }

    public static String getNativeLocalCountry() {
        Log.e(TAG, "getNativeLocaleCountry :" + getLocaleCountry());
        return getLocaleCountry();
    }

    public static String getNativeMediaSource() {
        Log.e(TAG, "getNativeMediaSource :" + App.mediaSource);

        return App.mediaSource;
    }

    public static String getNativeAbTestTrafficResult() {
        final String abTestInfoString = AbtestManager.getInstance().readAbTestResult();
        Log.e(TAG, "getNativeAbTestTrafficResult-----" + abTestInfoString);
        return abTestInfoString;
    }

    public static String getNativeAbtestConfigGroup() {
        final String abTestInfoString = AbtestManager.getInstance().readConfigGroup();
        Log.e(TAG, "getNativeAbtestConfigGroup-----" + abTestInfoString);
        return abTestInfoString;
    }


    // 根据归因数据匹配瀑布流名称
    public static String getWFName(JSONArray itemsArray, String appsflyer_data) {
        for (int i = 0; i < itemsArray.length(); i++) {
            try {
                JSONObject tempObj = itemsArray.getJSONObject(i);
                String wf_c = tempObj.getString("wf_c");
                String wf_name = tempObj.getString("wf_name");
                if (appsflyer_data.contains(wf_c)) {
                    return wf_name;
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        return "";
    }

    /**
     * Builds "name,delay" for Unity: with a matching item and delay 3000 it returns "wfA,3000",
     * without a match ",3000". The name is filled in only when both the config and the stored
     * attribution data exist. If "items" is missing, getJSONArray throws and the result stays ",",
     * losing the delay too. A match is also reported through WaterfallReporter.
     */
    public static String getwfConfig() {
        String basestr = "";
        // 加载当前瀑布流配置
        WaterfallReporter.loadConfig();

        String result = ",";
        try {
            JSONObject wf_config = SDKManager.wfconfig;
            String appsflyer_data = AdDataStore.getInstance().getString2("appsflyer_ad", "");
            String wf_delay_time = "";
            if (wf_config != null)
                wf_delay_time = wf_config.optString("wf_delay_time");
            if (wf_config != null && !TextUtils.isEmpty(appsflyer_data)) {
                JSONArray itemsArray = wf_config.getJSONArray("items");
                if (itemsArray != null && itemsArray.length() > 0) {
                    String wf_name = getWFName(itemsArray, appsflyer_data);

                    if (!TextUtils.isEmpty(wf_name)) {
                        // 上报瀑布流信息
                        WaterfallReporter.reportWaterfall(wf_name, appsflyer_data, wf_config.toString());
                        basestr = wf_name;
                    }
                }
            }
            result = basestr + "," + wf_delay_time;
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Besides returning the flag, which is true by default, it stores the value it handed out
     * under a second key, recording what the game was told.
     */
    public static boolean isBannerFixedHeight() {
        boolean fixedHeight = AdDataStore.getInstance().getBoolean("is_banner_fixed_height", true);
        AdDataStore.getInstance().putBoolean("call_set_is_banner_fixed_height", fixedHeight);
        Log.e(TAG, "isBannerFixedHeight:" + fixedHeight);
        return fixedHeight;
    }

    public static void setNotNewUser() {
        AdDataStore.getInstance().putBoolean("active_type", true);
    }

    public static String getDistinctId() {
        return GlDataManager.thinking.distinctId();
    }

    public static void pauseBanner() {
        sdkManager.stopBannerAutoFresh();
    }

    public static void resumeBanner() {
        sdkManager.startAutoFresh();
    }

    /**
     * Sends the key behavior to the appsflyer and firebase channels, then logs an
     * "s_app_listener_event" to thinking naming the event. For firebase, only names starting with
     * "24" or "168" get the "s_" prefix, so "168x" is sent as "s_168x". Unlike
     * uploadOnceDataManager, repeated calls send repeated events.
     */
    static void uploadDataManager(String eventname) {
        Log.e(TAG, "触发关键行为：" + eventname);
        GlDataManager.appsflyer.eventTracking(eventname, null);
        // 数字开头的事件名在 firebase 上加 s_ 前缀
        if (!eventname.startsWith("24") && !eventname.startsWith("168")) {
            GlDataManager.firebase.eventTracking(eventname, null);
        } else {
            Log.e(TAG, "firebase 数字开头 ：s_" + eventname);
            GlDataManager.firebase.eventTracking("s_" + eventname, null);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("s_event_name", eventname);
            obj.put("s_event_platform", "appsflyer_firebase");
            GlDataManager.thinking.eventTracking("s_app_listener_event", obj);
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * The event name itself is the store key, and "1" is written only after every channel has been
     * called. Any later call with the same name returns at the first check, even across restarts.
     */
    static void uploadOnceDataManager(String eventname) {
        Log.e(TAG, "触发关键行为：" + eventname);
        // 每个事件只上报一次
        if (AdDataStore.getInstance().getString2(eventname, "0").equals("1")) {
            return;
        }
        GlDataManager.appsflyer.eventTracking(eventname, null);
        // Only names starting with "24" or "168" get the s_ prefix on Firebase.
        if (!eventname.startsWith("24") && !eventname.startsWith("168")) {
            GlDataManager.firebase.eventTracking(eventname, null);
        } else {
            GlDataManager.firebase.eventTracking("s_" + eventname, null);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("s_event_name", eventname);
            obj.put("s_event_platform", "appsflyer_firebase");
            GlDataManager.thinking.eventTracking("s_app_listener_event", obj);
        } catch (JSONException e) {
            // ignore
        }
        AdDataStore.getInstance().putString2(eventname, "1");
    }

    /**
     * Ringer mode vibrate means true and silent means false. In normal mode, Android R and lower
     * read the vibrate-when-ringing system setting, where 1 means on. Newer versions ask
     * AudioManager.shouldVibrate for the ringer. It uses the application context rather than the
     * activity, and any failure returns false.
     */
    public static boolean isVibrationEnabled() {
        try {
            Context act = App.mAppContext;
            if (act == null) {
                return false;
            }

            AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) {
                return false;
            }

            int mode = am.getRingerMode();
            if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                return true;
            }

            if (mode == AudioManager.RINGER_MODE_NORMAL) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    try {
                        int publicVibrateRingerSetting = Settings.System.getInt(App.mAppContext.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                        return publicVibrateRingerSetting == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        return am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static int currentUserInterfaceStyle() {
        try {
            // 1: 浅色, 2: 深色
            int result = 1;
            // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits, so other uiMode
            // flags do not affect the result.
            boolean isNightMode = (app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isNightMode) {
                result = 2;
            }
            Log.e(TAG, "nightModeConfiguration: night = " + isNightMode);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "currentUserInterfaceStyle: " + Log.getStackTraceString(e));
            return 1;
        }
    }

    /**
     * From Android O on, returns true if any active playback is tagged as music content, and that
     * path returns without logging. Older versions fall back to AudioManager.isMusicActive. Errors
     * return false.
     */
    public static boolean isOtherAudioPlaying() {
        try {
            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                for (AudioPlaybackConfiguration config : am.getActivePlaybackConfigurations()) {
                    AudioAttributes attributes = config.getAudioAttributes();
                    if (attributes.getContentType() == AudioAttributes.CONTENT_TYPE_MUSIC) {
                        return true;
                    }
                }
                return false;
            }
            boolean audioIsPlaying = am.isMusicActive();
            Log.e(TAG, "isOtherAudioPlaying: " + audioIsPlaying);
            return audioIsPlaying;
        } catch (Exception e) {
            Log.e(TAG, "isOtherAudioPlaying: " + Log.getStackTraceString(e));
            return false;
        }
    }

    public static float getSystemFontScale() {
        try {
            // 获取字体大小
            float fontScale = app.getResources().getConfiguration().fontScale;
            // 用户属性上报
            GlDataManager.thinking.user_set(new EventBuilder().put("fontsize", (int) fontScale).build());
            Log.e(TAG, "getSystemFontScale:   fontScale = " + fontScale);
            return fontScale;
        } catch (Exception e) {
            Log.e(TAG, "currentSystemFontSizeLevel: " + e.toString());
            return 1.0f;
        }
    }


    /**
     * Uses the platform pattern API: timings alternate off and on durations, and repeat is the
     * index to loop from, or -1 to play once.
     */
    public static void vibrateRepeat(long[] timings, int repeat) {
        Log.e(TAG, "vibrateRepeat: " + Arrays.toString(timings) + "  repeat: " + repeat);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(timings, repeat);
    }

    /**
     * Needs Android O or later. The effect plays once, because repeat is -1. With the sample input
     * it gives four 50 ms steps at amplitude 20, off, 255, off, for 200 ms in total. Arrays of
     * different lengths or amplitudes outside 0 to 255 make createWaveform throw, and the
     * exception is swallowed.
     */
    public static void vibrateRepeat(String jsonStr) {
        try {
            // jsonStr example {"timings": [50, 50, 50, 50], "amplitudes": [20, 0, 255, 0]}
            Log.e(TAG, "vibrateRepeat: " + jsonStr);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonTimings = json.getJSONArray("timings");
            long[] timings = new long[jsonTimings.length()];
            for (int i = 0; i < timings.length; ++i) {
                timings[i] = jsonTimings.getLong(i);
            }
            JSONArray jsonAmplitudes = json.getJSONArray("amplitudes");
            int[] amplitudes = new int[jsonAmplitudes.length()];
            for (int i = 0; i < amplitudes.length; ++i) {
                amplitudes[i] = jsonAmplitudes.getInt(i);
            }
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, -1);
            Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrationEffect);
        } catch (Exception e) {
            e.toString();
        }
    }

    public static String getAppVersion() {
        return "1.2.1";
    }

    /**
     * True only on Android O or later when the vibrator supports amplitude control, which is what
     * the amplitude values of vibrateRepeat(String) need.
     */
    public static boolean isVibrationAdvanced() {
        try {
            if (App.mAppContext == null) {
                return false;
            }
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return false;
            }

            Vibrator vibrator = (Vibrator) App.mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
            return vibrator.hasAmplitudeControl();
        } catch (Exception e) {
            return false;
        }

    }

    public static void vibrateCancel() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * Returns the banner revenue collected since the previous call and resets it to 0, so two
     * calls in a row return the sum and then 0.
     */
    public static double getBannerRevenueSum() {
        return sdkManager.bannerRevenueSum.getAndSet(0d);
    }

    /**
     * When the stored "is_open_clear_ad" flag is on (the default), reads the latest eCPM for
     * "interAd" or "rewardAd", reports it with its network as "s_game_max_ecpm", and returns it.
     * Any other type, a disabled flag, missing eCPM info or an exception all return 0.
     */
    public static double GetWorthByAdType(String ad_type) {
        double max_ecpm = 0;

        // 使用max的ECPM数据上报
        boolean is_open_clear_ad = AdDataStore.getInstance().getMmkv().getBoolean("is_open_clear_ad", true);
        if (is_open_clear_ad) {
            JSONObject jsonObject = new JSONObject();
            if (ad_type.equals("interAd")) {
                try {
                    AdEcpmInfo ecpmInfo = AdManager.InterstitialAdSlot.getEcpmInfo();
                    if (ecpmInfo != null) {
                        max_ecpm = ecpmInfo.getEcpm();
                        String adn = ecpmInfo.getNetworkName();
                        jsonObject.put("max_ecpm", max_ecpm);
                        jsonObject.put("adn", adn);
                        jsonObject.put("ad_type", ad_type);
                        GlDataManager.thinking.eventTracking("s_game_max_ecpm", jsonObject);
                        return max_ecpm;
                    }
                } catch (Exception ignored) {

                }

            } else if (ad_type.equals("rewardAd")) {
                try {
                    AdEcpmInfo ecpmInfo = AdManager.RewardAdManager.getEcpmInfo();
                    if (ecpmInfo != null) {
                        max_ecpm = ecpmInfo.getEcpm();
                        String adn = ecpmInfo.getNetworkName();
                        jsonObject.put("max_ecpm", max_ecpm);
                        jsonObject.put("adn", adn);
                        jsonObject.put("ad_type", ad_type);
                        GlDataManager.thinking.eventTracking("s_game_max_ecpm", jsonObject);
                        return max_ecpm;
                    }
                } catch (Exception ignored) {

                }
            }
        }
        return max_ecpm;
    }
}
