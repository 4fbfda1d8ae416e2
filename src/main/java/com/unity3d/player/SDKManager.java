/*
 * Runs the ad and analytics start-up and exposes the ad calls the game makes through one shared
 * instance. init hands control to the game first, restores saved show counts, and then either
 * sends the remote config request with a 15-second fallback timer or, when offline, starts the ad
 * SDK at once. The request success handler and the timer both go through the isInit
 * compare-and-set, so only the first of them runs onAsyncInitSDK. That method calls AdInit, which
 * picks ad unit IDs and starts the mediation layer. Its listener reports revenue and, once the SDK
 * is ready, sets ADSDK_Init and replays a banner request made earlier by the game. The show, load
 * and banner methods check isADShow, ADSDK_Init and the per-format switches, and most state lives
 * in static fields that other classes also read.
 */
package com.unity3d.player;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import ads.mibefen.MibeFenManager;
import com.fenletra.sdk.hsabtest.v2base.HsAbTestManager;
import com.bugsnag.android.Bugsnag;
import com.google.common.util.concurrent.AtomicDouble;
import com.dortara.ad.almax.base.AdListener;
import com.dortara.ad.almax.base.AdReportKeys;
import com.dortara.datareport.core.api.GlDataManager;

import ads.abtest.AdVoiceMuteHelper;
import app.talnetix.TalneTixSdkInit;
import ad.mediation.AdManager;
import app.adstore.AdDataStore;
import adstore.AdStoreReset;
import app.adstore.AdTaskScheduler;
import app.adstore.AppContextHolder;
import app.adstore.BundleConverter;
import app.adstore.EventBuilder;
import app.adstore.StringUtil;
import ads.applovin.banner.AdEventListener;
import banner.BannerRevenueTracker;
import app.config.ConfigLoader;
import experiment.AbTestManager;
import experiment.ConsentManager;
import app.flags.FeatureSwitches;
import ads.floor.AdShowHelper;
import net.jalvovia.NetworkMonitor;
import net.jalvovia.ResultCallback;
import ad.intervention.TalneTixTracker;
import adapter.AdResult2;
import adapter.AdError2;
import app.ads.mediation.MediationLogicCallback;
import remoteconfig.AdRevenueReporter;
import remoteconfig.DeviceGradeChecker;
import remoteconfig.InitRequest;
import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import ads.applovin.DisabledSdkConfig;
import app.startreport.AppStartReporter;
import app.startreport.LazyTextHolder;
import app.util.DeviceInfo;
import app.util.UserDayStats;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {

    private final static String TAG = "SDKManager";

    /**
     * Compared against "normal": any other value is reported once per start by setRunningStatus
     * and replaces s_optimize_userwaynum as the "opt" value given to Bugsnag.
     */
    public static String running_status ="normal";//运行状态


    /**
     * When this is "normal", initRequest restores the saved adwaynum and AdInit takes unit IDs
     * from the lazy text config; any other value makes AdInit use its fixed unit IDs instead.
     */
    public static String s_optimize_userwaynum = "normal";
    /**
     * Provider queried by getGameData; only the "game_data" column of its first row is read.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://c.g/one_id");

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the single
     * instance lazily and only once, even when several threads call at the same moment.
     */
    private static class SingletonHolder {
        private final static SDKManager INSTANCE = new SDKManager();

        static SDKManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Set to true only in adSDKInitResult; every show, load and banner method checks it and does
     * nothing, or answers the game with a false result, until the mediation SDK reports that it
     * has started.
     */
    private boolean ADSDK_Init = false;
    public static String countryCode = "";
    /**
     * Starts as "max" and is overwritten by the mediation callbacks ("admob" or "max"). AdInit
     * copies it into adPlacement, and the fallback unit IDs are used only when it is "max".
     */
    public static String platformType = "max";

    /**
     * Master switch: when false, init and AdInit only reset the ad store, and every show call
     * answers the game at once with result false.
     */
    public static boolean isADShow = true;


    //只影响Banner广告是否点开
    public static boolean isBannerShow = true;

    /**
     * Checked by loadReward and showReward in addition to isADShow.
     */
    public static boolean isRewardShow = true;
    public static boolean isInsertShow = true;
    public static boolean isUnderR = false;
    /**
     * These three IDs are filled by onMaxLogic in the request or lazy text config. AdInit uses
     * them only when all three are non-empty, and then marks the default scene "s1".
     */
    public static String maxBannerId = "";
    public static String maxInterstitialId = "";
    public static String maxRewardId = "";
    /**
     * Passed unchanged to upload_game_end_revenue for each non-banner revenue event.
     */
    public static String gameRevenueParams= "";

    //设备属性数据
    public static String s_device_properties="";
    /**
     * Set by showBanner on every call and cleared by doTaskFromUnity, so a banner asked for before
     * the SDK was ready is loaded once the SDK reports ready.
     */
    AtomicBoolean isCallShowBannerFromUnity = new AtomicBoolean(false);
    /**
     * Set on every loadInsert and loadReward call; doTaskFromUnity reloads both formats whether or
     * not these are set.
     */
    AtomicBoolean isCallLoadInterFromUnity = new AtomicBoolean(false);
    AtomicBoolean isCallLoadRVFromUnity = new AtomicBoolean(false);

    /**
     * Shared by the 15-second timer and the request success handler; whichever wins
     * compareAndSet(false, true) starts the SDK, and the other does nothing.
     */
    AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Made true by InVisibleBanner; VisibleBanner acts only while it is true, so showing again
     * needs an earlier hide.
     */
    public boolean isVisibleBanner=false;

    /**
     * Both are set by showBanner; bannerReadyShow is also cleared by InVisibleBanner and set again
     * by VisibleBanner.
     */
    public static boolean bannerShowed =false;
    public static boolean bannerReadyShow =false;//允许展示banner，默认为false

    /**
     * Loaded from the "inter_times" and "reward_times" keys in init and copied into the ad store's
     * show counters.
     */
    public int interShowTimes = 0;
    public int rewardShowTimes = 0;
    /**
     * Holds the last non-null "wfconfig" object from the request response; a null input leaves the
     * earlier value in place.
     */
    public static JSONObject wfconfig;
    public static boolean isOpenHSAnalyticsSDK = false;
    public static float bannerSpace = 0;
    public static boolean isBannerShowBottom = true;
    /**
     * Returns the game_data string from the first row of the provider. It returns "" when the
     * cursor is null or empty, when the column is missing, or when the query throws. The string
     * can still be null if the stored column value is null. try-with-resources closes the cursor
     * on every path.
     */
    private static String getGameData() {
        ContentResolver resolver = AppContextHolder.getAppContext().getContentResolver();
        // 定义要查询的列
        String columnName = "game_data";
        try (Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null)) {
            if (cursor == null) return "";
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex);
                }
            }

        } catch (Exception e) {
            return "";
        }
        return "";
    }
    /**
     * Replaces wfconfig only for a non-null object, so a missing value in a later response keeps
     * the previous config.
     */
    public static void getInitWfConfigModel(JSONObject json) {
        try {

            if(json!= null){
                wfconfig = json;
            }
        } catch (Exception e) {

        }
    }
    /**
     * Order of start-up: the game is resumed first so it never waits on network or SDK work. Then
     * the ad state is restored and the SDK start is arranged. The start-up events are queued last
     * on the background scheduler. mPlayerActivity must be stored before anything else, because
     * the later callbacks read it.
     */
    public void init(UnityPlayerActivity activity, SDKListener sdkListener) {
        mPlayerActivity = activity;

        sdkListener.toGame();

        if (isADShow) {


            // The counts are read from storage and pushed back into the store's counters, so the
            // interstitial and rewarded counts continue across app starts.
            interShowTimes = AdDataStore.getInstance().getInt("inter_times", 0);
            rewardShowTimes = AdDataStore.getInstance().getInt("reward_times", 0);
            AdDataStore.getInstance().setInterShowCount(interShowTimes);
            AdDataStore.getInstance().setRewardShowCount(rewardShowTimes);




            // Online, the request decides the ad config and the timer is the fallback. If the
            // request fails or stalls, the timer still starts the SDK after 15 seconds.
            if (NetworkMonitor.getInstance().isConnected()){

                defaultInitSDKTimerTask();
                initRequest();

                // The current time is passed as the reference point for the scheduled config
                // reload.
                ConfigLoader.scheduleConfigReload(activity, System.currentTimeMillis());

            }else {
                // Offline, the SDK is started at once with whatever IDs are already in the static
                // fields. This path does not go through the isInit guard.
                onAsyncInitSDK();
            }

        }else {
            // With ads off, only the user properties are reported and the ad store is reset, and
            // no SDK start is arranged.
            setUserSet();
            AdStoreReset.reset();
        }

        //执行发送操作
        AdTaskScheduler.getInstance().execute(() -> {

            // These run on the scheduler thread, so the content provider query and the exit-reason
            // lookup in getStartStatus stay off the caller's thread.
            SDKKeybehaviors.event.appStartups();
            SDKKeybehaviors.event.UserActive();

            getStartStatus();

            setRunningStatus();
        });

    }
    /**
     * 设置用户属性 上报给think ，可以类比 profile
     */
    public void  setUserSet(){
        // Nested CPU description: model, core count, every supported ABI as one string such as
        // "[arm64-v8a, armeabi-v7a]", and the hardware name.
        JSONObject s_cpu_params_list = new EventBuilder()
                .putString("cpuModel",DeviceInfo.getCpuModel())
                .putInt("cpuNum",DeviceInfo.getCpuCount())
                .putString("cpuAbi", Arrays.toString( Build.SUPPORTED_ABIS))
                .putString("hardware",Build.HARDWARE).build();
        // The optional fields are left out when they hold no value: s_uid_af when it equals "n",
        // the device properties when empty, and the device grade unless it is above 0.
        JSONObject setUserSet = new EventBuilder()
                .putString("s_optimize_userwaynum",s_optimize_userwaynum)
                .putStringIf(!UnityPlayerActivity.s_uid_af.equals("n"),"s_uid_af",UnityPlayerActivity.s_uid_af)
                .putStringIf(StringUtil.isNotEmpty(s_device_properties),"s_device_properties",s_device_properties)
                .putObject("s_cpu_params_list",s_cpu_params_list)
                .putIntIf(DeviceGradeChecker.getInstance().getDeviceGrade()>0,"s_device_grade",DeviceGradeChecker.getInstance().getDeviceGrade())
                .build();

        // 9999 is the default that initRequest also uses for "adwaynum", so s_ad_adwaynum is sent
        // only when a real count has been stored.
        int adCountNumber =  AdDataStore.getInstance().getMaxCount();
        //不为默认值9999则传入
        if (adCountNumber!=9999){
            try {
                setUserSet.put("s_ad_adwaynum",adCountNumber);
            } catch (JSONException e) {
            }
        }

        // Sent as a user property update, not as an event, so each call overwrites these fields on
        // the user profile.
        GlDataManager.thinking.user_set(setUserSet);
    }
    /**
     * Builds and sends the s_start_status event. It carries start timing, the ad and SDK switches,
     * device data, the most recent process exit reason where the platform supports it, and game
     * data read once from the provider.
     */
    private void getStartStatus(){
        ActivityManager activityManager = (ActivityManager) mPlayerActivity.getSystemService(Context.ACTIVITY_SERVICE);

        EventBuilder event = new EventBuilder();
        // The keys a0 to a18 are opaque. a2 is the milliseconds between App.sAppStartTime and this
        // moment, for example 1,250 when the event is built 1.25 s after the app started.
        EventBuilder start_params_list= new EventBuilder().putString("a0", "v1")
                .putLong("a1", UnityPlayerActivity.startTime)
                .putLong("a2", System.currentTimeMillis() - App.sAppStartTime)
                .putBoolean("a3", SDKManager.isADShow)
                .putBoolean("a4",SDKManager.isBannerShow)
                .putBoolean("a5",DisabledSdkConfig.firebaseEnabled)
                .putBoolean("a6",DisabledSdkConfig.appsFlyerEnabled)
                .putInt("a8", app.adstore.DeviceInfo.getCpuCoreCount())
                .putString("a10", Build.HARDWARE)
                .putString("a11",SDKManager.s_optimize_userwaynum)
                .putString("a12",running_status);

        // getHistoricalProcessExitReasons needs API 30. A pid of 0 matches every process, and a
        // maximum of 1 returns at most the latest exit record.
        if (Build.VERSION.SDK_INT >= 30) {

            List<ApplicationExitInfo> historicalExitInfo =
                    activityManager.getHistoricalProcessExitReasons(mPlayerActivity.getPackageName(), 0, 1);

            // On a first install the list can be empty, and then keys a13 to a18 are left out.
            if (!historicalExitInfo.isEmpty()) {

                ApplicationExitInfo exitInfo = historicalExitInfo.get(0);

                start_params_list.putInt("a13", exitInfo.getReason())
                        .putString("a14", exitInfo.getDescription())
                        .putInt("a15", exitInfo.getStatus())
                        .putInt("a16", exitInfo.getImportance())
                        .putLong("a17", exitInfo.getRss())
                        .putLong("a18", exitInfo.getPss());
            }
        }

        event.putObject("s_start_params_list",start_params_list.build());

        //存入持久化数据
        if (StringUtil.isEmpty(AdDataStore.getInstance().getMmkv().getString("key_game_data", ""))){

            // Read only while "key_game_data" is still empty. The value is saved only after it
            // parses as JSON, so a null, empty or malformed result is tried again on the next
            // start.
            String gameDataNew = getGameData();
            try {
                JSONObject jsonObject = new JSONObject(gameDataNew);
                if (jsonObject.has("block_id")){
                    event.putString("block_id", jsonObject.getString("block_id"));
                }
                if (jsonObject.has("game_userwaynum")){
                    event.putString("game_userwaynum", jsonObject.getString("game_userwaynum"));
                }
                AdDataStore.getInstance().getMmkv().putString("key_game_data", gameDataNew);
            } catch (Exception e) {

            }

        }


        // Sent whether or not exit info or game data was added.
        GlDataManager.thinking.eventTracking("s_start_status",event.build());
    }

    /**
     * Fallback ID source used by AdInit when the config holds no complete set of IDs. It parses
     * the lazy text as an A/B test config, and onMaxLogic writes the chosen IDs straight into the
     * AdStats that AdInit is about to pass to AdManager.init. A parse or config failure is
     * reported with catch code 2040, and the AdStats keeps no unit IDs.
     */
    private void initAdConfigByLowest(AdStats adStats){

        String lazyText = LazyTextHolder.getLazyText();

        try {
            JSONObject abtestData = new JSONObject(lazyText);

            AbTestManager.getInstance().initConfig(mPlayerActivity, abtestData, new MediationLogicCallback() {
                @Override
                public void onAdmobLogic() {
                    // Only the platform type changes here; no IDs are written, so the AdStats
                    // keeps the IDs it already had.
                    platformType = "admob";
                }

                @Override
                public void onMaxLogic(String maxInterstitialId, String maxRewardId, String maxBannerId, String custom) {
                    platformType = "max";
                    SDKManager.maxInterstitialId = maxInterstitialId;
                    SDKManager.maxRewardId = maxRewardId;
                    SDKManager.maxBannerId = maxBannerId;
                    adStats.bannerSettings.unitId = SDKManager.maxBannerId;
                    adStats.rewardSettings.config.unitId = SDKManager.maxInterstitialId;
                    adStats.mrecSettings.config.unitId = SDKManager.maxRewardId;
                }
            });

        } catch (Exception e) {
            GlDataManager.thinking.eventTracking("s_app_listener_catch",
                    new EventBuilder()
                            .putString("s_stage","init_adConfig_by_lowest")
                            .putString("s_catch_msg",e.getMessage())
                            .putString("s_catch_code","2040")
                            .build()
            );

        }

    }


    /**
     * Called once at the very start of init so the game can go on before any SDK work.
     */
    public interface SDKListener {
        public void toGame();
    }

    /**
     * Static, set by init and read by all ad calls and callbacks. Several callbacks check it for
     * null again, because it may be cleared after they are queued.
     */
    public static UnityPlayerActivity mPlayerActivity;

    public boolean getAdSdkInit() {
        return ADSDK_Init;
    }

    /**
     * Runs the mediation start once, while ADSDK_Init is false. The IDs come from the request
     * config when all three are set. Otherwise, on the "max" path, they come from the lazy text
     * when the optimize flag is "normal", or from fixed IDs. Then AdManager.init is called with a
     * listener that handles readiness, revenue and the SDK result. The PubMatic and APS init calls
     * run on every call while ads are on, even after the SDK has started.
     */
    public void AdInit() {
        if (isADShow) {
            if (!ADSDK_Init) {
                AdStats adApiConfig = new AdStats();
                // Rewarded ads use "selective" mode, and adPlacement records which mediation path
                // was chosen.
                adApiConfig.rewardSettings.config.mode = "selective";
                adApiConfig.adPlacement = platformType;

                //默认banner展示位置
                adApiConfig.bannerSettings.margin = DeviceInfo.dpToPx(15.0F);
                // Logs the banner margin, which is 15 dp turned into pixels for this device,
                // together with the device model.
                Log.d(TAG, "AdInit: banner.space = " + adApiConfig.bannerSettings.margin + "  " + Build.MODEL);

                // All three IDs must be present; one empty ID sends the whole set through the
                // fallback branch.
                if (StringUtil.isNotEmpty(SDKManager.maxBannerId) && StringUtil.isNotEmpty(SDKManager.maxInterstitialId) && StringUtil.isNotEmpty(SDKManager.maxRewardId)) {
                    Log.e(TAG, "-maxBannerId----" + SDKManager.maxBannerId);
                    Log.e(TAG, "-maxInterstitialId----" + SDKManager.maxInterstitialId);
                    Log.e(TAG, "-maxRewardId----" + SDKManager.maxRewardId);
                    adApiConfig.bannerSettings.unitId = SDKManager.maxBannerId;
                    adApiConfig.rewardSettings.config.unitId = SDKManager.maxInterstitialId;
                    adApiConfig.mrecSettings.config.unitId = SDKManager.maxRewardId;
                    AdDataStore.getInstance().setDefaultScene("s1");
                }else{
                    // The fallback runs only for "max". With "admob", no unit IDs are set here and
                    // the default scene is not changed.
                    if (StringUtil.isEqual("max", adApiConfig.adPlacement)) {
                        AdDataStore.getInstance().setDefaultScene("local");
                        // In the "normal" case the IDs come from the lazy text config; any other
                        // optimize value uses the fixed unit IDs below.
                        if (StringUtil.isEqual("normal",s_optimize_userwaynum)){
                            initAdConfigByLowest(adApiConfig);
                        }else {
                            adApiConfig.bannerSettings.unitId = "1f55ab9ae9f0fec5";
                            adApiConfig.rewardSettings.config.unitId = "f63fdfb628aee1e8";
                            adApiConfig.mrecSettings.config.unitId = "80b6959d60588816";
                        }

                    }
                }

                // The ad-verification layer wraps the MAX ads, so it starts before they load.
                MibeFenManager.initialize(mPlayerActivity);
                // The listener runs whenever the mediation layer signals readiness, revenue or the
                // init result; adSDKInitResult is the only place that opens the ADSDK_Init gate.
                AdManager.init(mPlayerActivity, adApiConfig, new AdListener() {

                    @Override
                    public void adReadyNotify(AdStats adStats) {
                        // Only interstitial and rewarded readiness is logged; other formats pass
                        // through silently.
                        switch (adStats.adType) {
                            case interAd:
                                Log.e(TAG, "插屏广告已准备好！" + adStats.requestId);
                                break;
                            case rewardAd:
                                Log.e(TAG, "激励广告已准备好！:" + adStats.requestId);

                                break;
                        }
                    }

                    @Override
                    public void adRevenue(AdStats adStats) {

                        AdShowHelper.dispatchMaxAdShow(adStats, platformType);


                        // The error is only reported; the impression still goes through every
                        // upload below, with its non-positive value.
                        if (adStats.ecpm <= 0) {
                            GlDataManager.thinking.eventTracking("s_app_listener_catch",
                                    new EventBuilder()
                                            .putString("s_stage","ad_revenue")
                                            .putString("s_catch_msg","ad revenue is <= 0")
                                            .putString("network_name",adStats.adUnitName)
                                            .putObject("ad_type",adStats.adType)
                                            .putDouble("ad_revenue",adStats.ecpm)
                                            .putString("ad_review_id",adStats.adSource)
                                            .putString("ad_create_id",adStats.adLabel)
                                            .putString("s_catch_code","1060")
                                            .build()

                            );
                        }


                        // Banners are excluded here, so the game hears only about interstitial and
                        // rewarded income, as JSON holding ad_revenue and ad_type.
                        if (adStats.adType != AdStats.AdFormat2.bannerAd) {
                            EventBuilder event = new EventBuilder();
                            event.putDouble("ad_revenue", adStats.ecpm);
                            event.putString("ad_type", adStats.adType.toString());
                            SDKBridge.OnAdIncome(event.build().toString());
                        }

                        // The upload order matches the calls below. The TAICHI calls take
                        // threshold labels 005 to 050, and each call receives the same AdStats.
                        AdTaskScheduler.getInstance().execute(() -> {


                            SDKKeybehaviors.evenue.upload_revenue(adStats);
                            uploadAdToAF(adStats.adType.toString(), adStats.ecpm);

                            SDKKeybehaviors.evenue.uploadAdToAFUnity(adStats);
                            SDKKeybehaviors.evenue.TAICHI001(adStats);
                            SDKKeybehaviors.evenue.TAICHI(adStats, "005");
                            SDKKeybehaviors.evenue.TAICHI(adStats, "008");
                            SDKKeybehaviors.evenue.TAICHI(adStats, "010");
                            SDKKeybehaviors.evenue.TAICHI(adStats, "020");
                            SDKKeybehaviors.evenue.TAICHI(adStats, "030");
                            SDKKeybehaviors.evenue.TAICHI(adStats, "050");
                            SDKKeybehaviors.evenue.uploadCustom72Revenue(adStats);
                            SDKKeybehaviors.evenue.upload_s_ad_revenue_to_af_fb(adStats);

                            boolean isBannerAd = (adStats.adType == AdStats.AdFormat2.bannerAd);

                            // Non-banner impressions feed the custom, game-end, second revenue and
                            // IPU uploads. IPU gets ecpm × 1000, so 0.0015 is sent as 1.5.
                            if (!isBannerAd) {
                                SDKKeybehaviors.evenue.uploadsCustom1Revenue(adStats);
                                SDKKeybehaviors.evenue.upload_game_end_revenue(adStats,gameRevenueParams);
                                SDKKeybehaviors.evenue.upload_s_ad_revenue_to_af2(adStats.adType.toString(), adStats.ecpm);
                                SDKKeybehaviors.uploadAdForIPU(adStats.ecpm * 1000); // 广告展示；ipu广告收益上报
                            }else {

                                // Only positive banner values are added to the running total, so a
                                // zero or negative impression leaves bannerRevenueSum unchanged.
                                if (adStats.ecpm > 0) {
                                    bannerRevenueSum.addAndGet(adStats.ecpm);
                                }

                                try{
                                    JSONObject jso = new JSONObject();

                                    // Non-positive revenue is reported as 0 instead of a negative
                                    // number.
                                    if (adStats.ecpm <= 0){
                                        jso.put(AdReportKeys.INSTANCE.getRevenueKey(), 0);
                                    }else {
                                        jso.put(AdReportKeys.INSTANCE.getRevenueKey(), adStats.ecpm);
                                    }

                                    BannerRevenueTracker.Reporter reporter = BannerRevenueTracker.INSTANCE;
                                    // The event name is set on the shared delegate before each
                                    // report, so every banner revenue report goes out under
                                    // "s_ab_banner_revenue_1370".
                                    reporter.getDelegate().setEventName("s_ab_banner_revenue_1370");
                                    reporter.getDelegate().report(jso);

                                }catch (Exception ignore){
                                }

                                Log.e(TAG, "banner广告 ecpm" + (adStats.ecpm * 1000) + ",adunit_id:" + adStats.requestId);
                                SDKKeybehaviors.evenue.bannerTAICHI001(adStats);
                            }

                            // Runs for every format, after all uploads for that impression have
                            // been started.
                            AbTestManager.getInstance().showAdWithCallback(mPlayerActivity, adStats);

                        });

                    }

                    @Override
                    public void adSDKInitResult(Boolean bInit, String _countryCode) {
                        ADSDK_Init = true;
                        doTaskFromUnity();
                        setCountryCode();

                        // Runs 5 seconds later. Only when Bugsnag has started does it add country,
                        // platform and opt metadata and store the country code, with an empty code
                        // stored as "n2". When Bugsnag has not started, nothing in this block
                        // runs, and any exception is swallowed.
                        AdTaskScheduler.getInstance().schedule(() -> {
                            try {
                                if (Bugsnag.isStarted()) {

                                    Bugsnag.addMetadata("account","countryCode",_countryCode);
                                    Bugsnag.addMetadata("account","platformType",platformType);
                                    if (SDKManager.running_status.equals("normal")){
                                        Bugsnag.addMetadata("account","opt",SDKManager.s_optimize_userwaynum);
                                    }else {
                                        Bugsnag.addMetadata("account","opt",SDKManager.running_status);
                                    }

                                    if ("".equals(_countryCode))
                                        AdDataStore.getInstance().putStringSafe("countryCode", "n2");
                                    else AdDataStore.getInstance().putStringSafe("countryCode", _countryCode);
                                }
                            } catch (Exception ignored) {
                            }
                        }, 5, TimeUnit.SECONDS);

                        // Applies the mute setting once the SDK can receive it.
                        AdVoiceMuteHelper.getInstance().syncVoiceMute();
                    }
                });
            }
            // These two run on every AdInit call while ads are on, whether or not the mediation
            // start above was skipped.
            initPubMatic();
            initAPSSDK();
        } else {

            // With ads off, AdInit only resets the ad store.
            AdStoreReset.reset();
        }


    }

    public void initPubMatic(){

    }

    public void initAPSSDK(){

    }

    public void onPause() {
    }

    public void onResume() {
    }



    /**
     * Shows the banner again only after InVisibleBanner, when it is enabled and the SDK is ready.
     * The visibility change and the auto-refresh restart run on the UI thread. The flags below
     * change on the caller's thread right away, before that runnable runs.
     */
    public void VisibleBanner() {
        if (isADShow) {
            if (ADSDK_Init) {
                if (mPlayerActivity != null) {
                    if (isBannerShow) {
                        if (isVisibleBanner) {
                            mPlayerActivity.runOnUiThread(() -> {
                                // The banner is made visible and its refresh restarted only when
                                // it is fully gone, so calling this again has no extra effect.
                                if (AdManager.bannerManager.getVisibility() == View.GONE) {
                                    AdManager.bannerManager.setVisibility(View.VISIBLE);
                                    if (mPlayerActivity != null) {
                                        AdManager.bannerManager.startAutoRefresh(mPlayerActivity);
                                    }
                                }
                            });
                            isVisibleBanner = false;
                            bannerReadyShow = true;

                        }
                    }
                }
            }
        }
    }


    /**
     * Hides the banner and stops its refresh on the UI thread. Setting isVisibleBanner here is
     * what allows a later VisibleBanner to show it again. bannerReadyShow is cleared before the UI
     * work runs.
     */
    public void InVisibleBanner() {
        if (isADShow) {
            if (ADSDK_Init) {
                if (mPlayerActivity != null) {
                    if (isBannerShow) {
                        isVisibleBanner = true;
                        bannerReadyShow = false;
                        mPlayerActivity.runOnUiThread(() -> {
                            Log.d(TAG, "closeBanner-------close--" + AdManager.bannerManager.getVisibility());
                            // Stopping the refresh happens even when the banner was already
                            // hidden, so no refresh keeps running while the banner is hidden.
                            if (AdManager.bannerManager.getVisibility() == View.VISIBLE) {
                                AdManager.bannerManager.setVisibility(View.GONE);
                            }
                            if (mPlayerActivity != null) {
                                AdManager.bannerManager.stopAutoRefresh(mPlayerActivity);
                            }
                        });
                    }
                }
            }
        }
    }



    /**
     * Sets the Bugsnag user to the analytics distinct id, with "n" as the second argument. The
     * third argument is the optimize value while running_status is "normal", and otherwise the
     * status itself. Any Throwable is reported with code 2340 and its text in s_stage.
     */
    public void bugsnagSetUser() {
        try {
            if (Bugsnag.isStarted()) {
                if (running_status.equals("normal")){
                    Bugsnag.setUser(GlDataManager.thinking.distinctId(), "n", s_optimize_userwaynum);
                }else {
                    Bugsnag.setUser(GlDataManager.thinking.distinctId(), "n", running_status);
                }
            }
        } catch (Throwable e) {
            GlDataManager.thinking.eventTracking("s_app_listener_catch",
                    new EventBuilder()
                            .putString("s_stage",e.toString())
                            .putString("s_catch_code","2340")

                            .build()
            );
        }
    }




    /**
     * Fallback start: 15 s after init, the SDK starts unless the request success handler has
     * already claimed isInit. It does not start when the request failed, because onFailure never
     * touches isInit.
     */
    public void defaultInitSDKTimerTask(){

        // 15秒后若仍未初始化则初始化sdk
        AdTaskScheduler.getInstance().schedule(() -> {
            try {
                if(isInit.compareAndSet(false, true)){
                    onAsyncInitSDK();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }, 15, TimeUnit.SECONDS);

    }


    /**
     * Sends the init request. On success the handler parses its config into static fields, the ad
     * store and the consent, A/B test and remote config helpers, and then tries to start the SDK
     * through isInit. The saved adwaynum is restored first only when the optimize flag is
     * "normal", with 9999 standing for no value.
     */
    public void initRequest() {
        if (StringUtil.isEqual(s_optimize_userwaynum,"normal")){
            int adCountNumber =  AdDataStore.getInstance().getInt("adwaynum",9999);
            AdDataStore.getInstance().setMaxCount(adCountNumber);
        }

        InitRequest initRequest = new InitRequest();
        initRequest.enqueue(new ResultCallback() {
            @Override
            public void onFailure(IOException e) {
                if (StringUtil.isEqual("Response is not successful or body is null",e.getMessage())){
                    GlDataManager.thinking.eventTracking("s_app_listener_catch",
                            new EventBuilder()
                                    .putString("s_stage","failure")
                                    .putString("s_catch_msg",e.getMessage())
                                    .putString("s_catch_code","1010")
                                    .build()

                    );
                }else {
                    GlDataManager.thinking.eventTracking("s_app_listener_catch",
                            new EventBuilder()
                                    .putString("s_stage","failure")
                                    .putString("s_catch_msg",e.getMessage())
                                    .putString("s_catch_code","1009")
                                    .build()

                    );
                }


            }
            @Override
            public void onSuccess(String responseBoy) {

                boolean isFirst = false;
                Log.e(TAG, "----NetworkClient---------" + responseBoy);

                try {
                    JSONObject jsonObject = new JSONObject(responseBoy);
                    JSONObject data = jsonObject.getJSONObject("data");

                    try {
                        // optBoolean gives false when "is_first" is absent or not a boolean, and
                        // that value also sets whether ads are enabled in the store.
                        isFirst = data.optBoolean("is_first");
                        AdDataStore.getInstance().setAdsEnabled(isFirst);

                        // Wrapped in its own catch so a failure here cannot stop the config
                        // parsing below.
                        AppStartReporter.reportColdStartCountByDay(AdDataStore.getInstance().isChannelFlag());


                    }catch (Throwable ignored){
                    }

                    // The live event is reported before the A/B config, so it is sent even when
                    // the "abtest" key is missing.
                    if (data.has("ad_info")) {
                        JSONObject abtestData = data.getJSONObject("ad_info");
                        reportBxAbLive(abtestData);

                        if (abtestData.has("abtest")) {
                            // The IDs set here are read by AdInit only if the SDK has not started
                            // yet. If the 15-second timer has already won, they arrive too late
                            // for this start.
                            AbTestManager.getInstance().initConfig(mPlayerActivity, abtestData, new MediationLogicCallback() {
                                @Override
                                public void onAdmobLogic() {
                                    platformType = "admob";
                                }

                                @Override
                                public void onMaxLogic(String maxInterstitialId, String maxRewardId, String maxBannerId, String custom) {
                                    platformType = "max";
                                    SDKManager.maxInterstitialId = maxInterstitialId;
                                    SDKManager.maxRewardId = maxRewardId;
                                    SDKManager.maxBannerId = maxBannerId;
                                    Log.e(TAG, "使用的id: maxInterstitialId:" + maxInterstitialId + " maxRewardId:" + maxRewardId + " maxBannerId:" + maxBannerId);
                                }
                            });
                        }


                    }


                    // An EEA user gets the delayed AppsFlyer start. A missing "eea" key is handled
                    // like a non-EEA user and starts it at once.
                    if (data.has("eea")) {
                        boolean isEea = data.getBoolean("eea");

                        if (isEea){
                            //欧洲地区
                            ConsentManager.startAppsFlyerDelayed(mPlayerActivity);
                        }else {
                            ConsentManager.getInstance().startAppsFlyer(mPlayerActivity);
                        }
                    } else {
                        ConsentManager.getInstance().startAppsFlyer(mPlayerActivity);
                    }




                    if (data.has("isUnderR")) {
                        isUnderR = data.getBoolean("isUnderR");
                    }


                    // countryCode is saved on every response, while countryCode_first is written
                    // only while it is still empty, so it keeps the first country ever received.
                    if (data.has("country_code")) {
                        countryCode = data.getString("country_code");
                        AdDataStore.getInstance().putStringSafe("countryCode", countryCode);
                        if(StringUtil.isEmpty(AdDataStore.getInstance().getString2("countryCode_first",""))){
                            AdDataStore.getInstance().putStringSafe("countryCode_first", countryCode);
                        }
                    }

                    if (data.has("is_open_shortcuts")) {
                        String is_open_shortcuts = data.getString("is_open_shortcuts");
                        // Only the string "1" enables shortcuts; every other value, "true"
                        // included, stores false.
                        AdDataStore.getInstance().getMmkv().putBoolean("is_open_shortcuts",StringUtil.isEqual("1",is_open_shortcuts));
                    }

                    if (data.has("defend_info")) {
                        // optJSONObject gives null for a non-object value, which
                        // initHsAbtestResponseData handles by resetting the A/B data.
                        JSONObject defend_info = data.optJSONObject("defend_info");
                        initHsAbtestResponseData(defend_info);
                    }

                    // Given the whole data object, regardless of which keys are present.
                    AdRevenueReporter.saveAdRevenueData(data);

                    if (data.has("defend")) {
                        JSONObject disable = data.getJSONObject("defend");
                        DisabledSdkConfig.applyRemoteConfig(disable);
                    }


                    if (data.has("wfconfig")) {
                        JSONObject wfconfigObj = data.getJSONObject("wfconfig");
                        getInitWfConfigModel(wfconfigObj);

                    }

                    // Store review is only ever switched on here, never off; any "opr" value other
                    // than "k" leaves it unchanged.
                    if (data.has("opr") && StringUtil.isEqual("k",data.getString("opr"))) {
                        SDKBridge.isOpenStoreReview = true;
                    }

                    if (data.has("oprtype")) {
                        // Missing or null "oprtype" values fall back to "b".
                        SDKBridge.oprtype  = data.optString("oprtype","b");
                    }


                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                }

                Log.e(TAG, "----NetworkClient----1-----" + platformType);
                // This is the request's side of the race with the 15-second timer; only the first
                // one to claim isInit starts the SDK.
                if(isInit.compareAndSet(false, true)){

                    Log.e(TAG, "moreform----network---------" + platformType);
                    onAsyncInitSDK();
                }

            }
        });
    }

    /**
     * A null or empty object clears the stored A/B data, while a non-empty one replaces it. The
     * same object, possibly null, is then passed to the config loader in both cases.
     */
    private static void initHsAbtestResponseData(JSONObject jsonObject) {

        if (jsonObject != null && jsonObject.length() > 0) {

            HsAbTestManager.getInstance().setAllAbTestJsonObj(jsonObject);

        } else {
            HsAbTestManager.getInstance().resetAbTestJsonObj();
        }

        ConfigLoader.loadConfigs(jsonObject);

    }




    /**
     * Reports "s_bx_ab_live" at most once per adwaynum value, only when ab_live is the string "1".
     * For example, adwaynum 3 uses the saved flag "s_bx_ab_live_3", so a second response with 3
     * sends nothing, while 4 sends again. A missing adwaynum uses 9999, and a non-integer value
     * throws and is swallowed.
     */
    private void reportBxAbLive(JSONObject adData){

        try{
            int finalAdwaynum = 9999;
            if (adData.has("adwaynum")) {
                finalAdwaynum = adData.getInt("adwaynum");
            }

            if(adData.has("ab_live") && StringUtil.isEqual("1",adData.getString("ab_live"))){

                String eventName = "s_bx_ab_live_" + finalAdwaynum;
                if (!AdDataStore.getInstance().getMmkv().getBoolean(eventName,false)){
                    EventBuilder event = new EventBuilder();
                    event.putInt("waynum", finalAdwaynum);
                    GlDataManager.thinking.eventTracking("s_bx_ab_live",event.build());

                    AdDataStore.getInstance().getMmkv().putBoolean(eventName,true);
                }



            }
        }catch (Exception ignored){

        }

    }



    /**
     * Runs right after the SDK reports ready. It loads a banner only if the game asked for one,
     * and it always loads one interstitial and one rewarded ad. The feature switches only add a
     * store flag before each load; both branches make the same load call.
     */
    public void doTaskFromUnity() {

        if (isCallShowBannerFromUnity.compareAndSet(true,false)){
            showBanner();
        }

        if(FeatureSwitches.isFs14002Enabled() || FeatureSwitches.isFs14102Enabled()){
            AdDataStore.getInstance().setLoading(true);
            loadInsert();
        }else {
            loadInsert();
        }

        if(FeatureSwitches.isRv14002Enabled() || FeatureSwitches.isRv14102Enabled()){
            AdDataStore.getInstance().setShowing(true);
            loadReward();
        }else {
            loadReward();
        }


    }

    /**
     * Sends "s_check_config" only for a non-"normal" status, so normal starts add no event.
     */
    public void setRunningStatus(){

        //发送打点
        if(!StringUtil.isEqual("normal",running_status)){
            GlDataManager.thinking.eventTracking("s_check_config",new EventBuilder().putString("s_stage", running_status).build());

        }

    }


    /**
     * Runs on the scheduler thread and does nothing unless the MAX SDK is enabled in the remote
     * disable config. AdInit runs first, so the user properties and the Bugsnag user are set after
     * the ad start has begun.
     */
    public void onAsyncInitSDK() {
        AdTaskScheduler.getInstance().execute(() -> {
            if(DisabledSdkConfig.maxSdkEnabled) {
                AdInit();// 初始化Max

                setUserSet();

                //设置bugsnag用户id
                bugsnagSetUser();

            }

        });
    }


    /**
     * On the "max" path the code comes from the ad SDK; on any other path it comes from the value
     * stored by the request handler, or "" when none was saved.
     */
    public void setCountryCode() {
        if (platformType.equals("max")) {
            countryCode = AdManager.getCountryCode(mPlayerActivity);
        } else {
            countryCode = AdDataStore.getInstance().getString2("countryCode", "");
        }
    }


    /**
     * mPlayerActivity must already be set by init; the call sends the whole task to the background
     * instead of finishing the activity.
     */
    public void moveTaskToBack() {
        UnityPlayerActivity activity = SDKManager.mPlayerActivity;
        activity.moveTaskToBack(true);
    }


    /**
     * Shows an interstitial for the given scene. When ads are off or the SDK is not ready, the
     * game gets an immediate close with result "false" and the scene in "custom". In the normal
     * close events "custom" is "" and the scene goes in "s_ad_sceneid".
     */
    public void showInsert(String adSceneId) {
        if (isADShow) {
            if (ADSDK_Init) {
                // Marks that a full-screen ad is being shown before the request, so the tracker
                // knows about it when the show callbacks arrive.
                TalneTixSdkInit.getInstance().setShowAdForInterstitialOrReward(true,"showInsertAd");
                AbTestManager.getInstance().showInterstitial(mPlayerActivity, adSceneId, new AdError2() {
                    @Override
                    public void onInterstitialAdShowSuccess(AdStats adStats) {

                        // The game receives the value × 1000 as text; an ecpm of 0.002 is sent as
                        // "2.0".
                        SDKBridge.InterAdPlay(String.valueOf(adStats.ecpm * 1000));

                        String name = platformType + "_insert_" + adStats.adUnitName;
                        if (mPlayerActivity != null) {
                            mPlayerActivity.bugSnagSetContext(name);
                        }
                        Log.e(TAG, "onInterstitialAdShowSuccess adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdShow(adStats,adSceneId);

                    }

                    @Override
                    public void onInterstitialAdShowError(AdStats adStats, String error) {

                        // A failed show still sends a close to the game, with result "false", so
                        // the game does not wait for a close that never comes.
                        SDKBridge.InterAdClose(new EventBuilder()
                                .putString("custom", "")
                                .putString("result", "false")
                                .putString("timetamp", String.valueOf(System.currentTimeMillis()))
                                .putString("s_ad_sceneid", adSceneId)
                                .build().toString());

                        AdTaskScheduler.getInstance().execute(() -> {
                            EventBuilder event = new EventBuilder();
                            event.putString("name", "ads_video_state");
                            event.putString("state", "fail");
                            event.putString("time", String.valueOf(System.currentTimeMillis()));
                            GlDataManager.thinking.eventTracking("ads_video_state", event.build());

                        });


                        Log.d(TAG, "onInterstitialAdShowError errorMsg:" + error + "adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdFailed(adStats,error);
                    }


                    @Override
                    public void onInterstitialAdClosed(AdStats adStats) {


                        if (mPlayerActivity != null) {
                            mPlayerActivity.bugSnagSetContext("insert_closed");
                        }
                        // A normal close reports result "true"; the game treats the interstitial
                        // as finished through this same close message.
                        SDKBridge.InterAdClose(new EventBuilder()
                                .putString("custom", "")
                                .putString("result", "true")
                                .putString("s_ad_sceneid", adSceneId)
                                .putString("timetamp", String.valueOf(System.currentTimeMillis())).build().toString());

                        AdTaskScheduler.getInstance().execute(() -> {
                            EventBuilder event = new EventBuilder();
                            event.putString("name", "ads_video_state");
                            event.putString("state", "success");
                            event.putString("time", String.valueOf(System.currentTimeMillis()));
                            GlDataManager.thinking.eventTracking("ads_video_state", event.build());
                        });

                        // Tells the activity that the interstitial closed by passing the
                        // "insert_closed" tag.
                        UnityPlayerActivity.sendAdNoClose("insert_closed");

                        Log.d(TAG, "onInterstitialAdClosed adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdClosed(adStats);
                    }

                    @Override
                    public void onInterstitialAdClicked(AdStats adStats) {
                        Log.d(TAG, "onInterstitialAdClicked adUnitId:" + adStats.requestId);
                        //广告点击上报
                        TalneTixTracker.onAdClick(adStats,adSceneId);
                    }


                });
            } else {
                SDKBridge.InterAdClose(new EventBuilder()
                        .putString("custom", adSceneId)
                        .putString("result", "false")
                        .putString("timetamp", String.valueOf(System.currentTimeMillis()))
                        .build().toString());
            }
        } else {
            SDKBridge.InterAdClose(new EventBuilder()
                    .putString("custom", adSceneId)
                    .putString("result", "false")
                    .putString("timetamp", String.valueOf(System.currentTimeMillis())).build().toString());

        }

    }



    /**
     * Loads one interstitial when ads are on and the SDK is ready, and otherwise does nothing.
     * Calls made before the SDK is ready are not queued, but doTaskFromUnity loads one anyway once
     * the SDK reports ready.
     */
    public void loadInsert() {

        isCallLoadInterFromUnity.compareAndSet(false, true);

        if (isADShow) {
            if (ADSDK_Init) {
                AbTestManager.getInstance().loadInterstitial(mPlayerActivity, new AdResult2() {


                    @Override
                    public void onInterstitialLoadSuccess(AdStats adStats) {
                        // The load price is passed to the game in the same × 1000 form as the show
                        // price.
                        SDKBridge.InterAdLoaded(String.valueOf(adStats.ecpm * 1000));
                        TalneTixTracker.onAdEventWithConfig(adStats);
                    }

                    @Override
                    public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                        Log.e(TAG, "----onInterstitialLoadFail----adUnitId:" + adUnitId + "  errorMsg:" + errorMsg);
                        TalneTixTracker.onAdEvent(adUnitId,errorMsg);
                    }


                });

            }
        }

    }

    /**
     * Same as loadInsert, but it also requires isRewardShow, so turning rewarded ads off stops
     * loading as well as showing.
     */
    public void loadReward() {

        isCallLoadRVFromUnity.compareAndSet(false, true);

        if (isADShow) {
            if (isRewardShow) {
                if (ADSDK_Init) {
                    AbTestManager.getInstance().loadRewarded(mPlayerActivity, new RewardLoadListener() {
                        @Override
                        public void onRewardLoadSuccess(AdStats adStats) {
                            SDKBridge.RewardAdLoaded(String.valueOf(adStats.ecpm * 1000));
                            TalneTixTracker.onAdEventWithConfig(adStats);
                        }

                        @Override
                        public void onRewardLoadFile(String adUnitId, String errorMsg) {
                            Log.e(TAG, "onRewardLoadFile bidding  errorMsg:" + errorMsg + "  adUnitId:" + adUnitId);
                            TalneTixTracker.onAdEvent(adUnitId,errorMsg);
                        }
                    });

                }
            }
        }

    }



    /**
     * Loads the banner and marks it shown and ready. The request is recorded first, so a call made
     * before the SDK is ready is replayed by doTaskFromUnity. The load listener only logs and
     * tracks events; expanding and collapsing are ignored.
     */
    public void showBanner() {
        isCallShowBannerFromUnity.compareAndSet(false, true);

        if (isADShow) {
            if (ADSDK_Init) {
                if (mPlayerActivity != null) {
                    if (isBannerShow) {

                        bannerShowed = true;
                        bannerReadyShow =true;

                        AdManager.bannerManager.loadBanner(mPlayerActivity, new AdEventListener() {
                            @Override
                            public void onAdLoaded(AdStats adStats) {
                                TalneTixTracker.setShowConfig(adStats);
                            }

                            @Override
                            public void onAdLoadFailed(String adUnitId, String errorMsg) {
                                Log.e(TAG, "banner onAdLoadFailed  errorMsg:" + errorMsg);
                            }

                            @Override
                            public void onAdDisplayFailed(AdStats adStats, String errorMsg) {
                                Log.e(TAG, "banner onAdDisplayFailed  errorMsg:" + errorMsg);
                                TalneTixTracker.setFailedConfig(adStats,errorMsg);
                            }

                            @Override
                            public void onAdClicked(AdStats adStats) {
                                TalneTixTracker.setClickConfig(adStats);
                            }

                            @Override
                            public void onAdExpanded(AdStats adStats) {
                            }

                            @Override
                            public void onAdCollapsed(AdStats adStats) {
                            }


                        });
                    }

                }
            }
        }
    }

    /**
     * Stops only the refresh; the banner's visibility and the ready flags stay as they are.
     */
    public void stopBannerAutoFresh() {
        if (isADShow) {
            if (ADSDK_Init) {
                if (mPlayerActivity != null) {
                    if (isBannerShow) {
                        AdManager.bannerManager.stopAutoRefresh(mPlayerActivity);
                    }
                }
            }
        }
    }

    public void startAutoFresh() {
        if (isADShow) {
            if (ADSDK_Init) {
                if (mPlayerActivity != null) {
                    if (isBannerShow) {
                        AdManager.bannerManager.startAutoRefresh(mPlayerActivity);
                    }
                }
            }
        }
    }


    /**
     * Sends impression revenue in USD to both AppsFlyer and the analytics tracker, only while the
     * install is under 8 days old. For example, day 7 still sends and day 8 does not. Both events
     * share the same name and the same values.
     */
    private void uploadAdToAF(String adType, double adRevenue) {
        int daysSinceInstall = UserDayStats.getDaysSinceInstall();
        if (daysSinceInstall < 8) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_revenue", adRevenue);
            eventValues.put("adType", adType);
            eventValues.put("af_currency", "USD");
            GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af", eventValues);
            GlDataManager.thinking.eventTracking("s_ad_revenue_to_af", BundleConverter.toJson(eventValues));
            Log.e(TAG, "当前adRevenue值：" + adRevenue);
        }
    }

    /**
     * Running total of positive banner revenue, added only in the adRevenue callback; AtomicDouble
     * allows updates from the scheduler threads without locking.
     */
    public final AtomicDouble bannerRevenueSum = new AtomicDouble();


    /**
     * Shows a rewarded ad for a scene and passes "custom" through to every close message. The
     * close's "result" is "false" on failure, the server reward flag on a normal close, and when
     * ads or rewards are off, "false" then "true" under the same key.
     */
    public void showReward(String scene,String custom) {
        if (isADShow && isRewardShow) {
            if (ADSDK_Init) {

                TalneTixSdkInit.getInstance().setShowAdForInterstitialOrReward(true,"showReward");

                AbTestManager.getInstance().showRewardedAd(mPlayerActivity, scene, custom, new RewardAdListener() {

                    @Override
                    public void onRewardAdShowSuccess(AdStats adStats) {
                        // The Bugsnag context uses the placement stored on the AdStats; showInsert
                        // uses platformType instead.
                        String name = adStats.adPlacement + "_reward_" + adStats.adUnitName;
                        if (mPlayerActivity != null) {
                            mPlayerActivity.bugSnagSetContext(name);
                        }

                        SDKBridge.RewardAdPlay(String.valueOf(adStats.ecpm * 1000));

                        Log.e(TAG, "onRewardAdShowSuccess adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdShow(adStats,scene);

                    }

                    @Override
                    public void onRewardAdShowError(AdStats adStats, String error) {

                        SDKBridge.RewardAdClose(new EventBuilder()
                                .putString("custom", custom)
                                .putString("result", "false")
                                .putLong("timetamp", System.currentTimeMillis())
                                .putString("s_ad_sceneid", scene).build().toString());


                        Log.d(TAG, "onRewardAdShowError errorMsg:" + error + "adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdFailed(adStats,error);
                    }


                    @Override
                    public void onRewardAdClosed(AdStats adStats, Boolean serverReward) {

                        if (mPlayerActivity != null) {
                            mPlayerActivity.bugSnagSetContext("reward_closed");
                        }

                        // result is the server reward flag as text, so a close without a reward
                        // reports "false" even though the ad was shown.
                        SDKBridge.RewardAdClose(new EventBuilder()
                                .putString("result", serverReward.toString())
                                .putString("custom", custom)
                                .putLong("timetamp", System.currentTimeMillis())
                                .putString("s_ad_sceneid", scene).build().toString());

                        UnityPlayerActivity.sendAdNoClose("reward_closed");

                        Log.d(TAG, "onRewardAdClosed adUnitId:" + adStats.requestId);
                        TalneTixTracker.onAdClosed(adStats);



                    }

                    @Override
                    public void onRewardAdClicked(AdStats adStats) {
                        Log.d(TAG, "onRewardAdClicked adUnitId:" + adStats.requestId);
                        //广告点击
                        TalneTixTracker.onAdClick(adStats,scene);
                    }

                });
            } else {
                // SDK not ready: the game gets an immediate close with result "false".
                SDKBridge.RewardAdClose(new EventBuilder()
                        .putString("custom", custom)
                        .putString("result", "false")
                        .putLong("timetamp", System.currentTimeMillis())
                        .putString("s_ad_sceneid", scene).build().toString());
            }
        } else {
            // This branch runs only when ads or rewards are off, so the putStringIf condition
            // always holds and "true" is put after "false" under the same "result" key.
            SDKBridge.RewardAdClose(new EventBuilder()
                    .putString("custom", custom)
                    .putString("result", "false")
                    .putStringIf(!(isADShow && isRewardShow), "result", "true")
                    .putLong("timetamp", System.currentTimeMillis())
                    .putString("s_ad_sceneid", scene).build().toString());
        }
    }


}
