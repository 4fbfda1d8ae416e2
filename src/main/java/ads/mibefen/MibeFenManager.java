/*
 * Wraps the MibeFen ad-checking SDK around AppLovin MAX interstitial and rewarded ads, decides
 * whether banners use it, and sends what it reports to the GlDataManager tracker. initialize reads
 * the on switch, app key and reload flag from AdDataStore once per process and starts the SDK.
 * Every later call reads the static isOpen it sets, so until it runs everything takes the plain
 * MAX path. When open, the wrap methods give MAX a listener wrapped by MibeFen, and the show
 * methods log the SDK's state for the ad before showing it. AnalyzeListener turns analyzed,
 * blocked and incident callbacks into JSON for an AdCallback or the tracker.
 */
package ads.mibefen;

import android.content.Context;
import android.os.SystemClock;

import app.adstore.AdDataStore;
import app.adstore.ProviderRegistry;
import app.adstore.StringUtil;
import app.report.AdStats;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult;
import com.mibefen.sdk.engine.listeners.AHAnalyze;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo;
import com.mibefen.sdk.engine.listeners.AdIncidentInfo;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dortara.datareport.core.api.GlDataManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MibeFenManager {
    /**
     * Read from the store in initialize and handed to the SDK builder; a key that
     * StringUtil.isValid rejects keeps the SDK off.
     */
    private static String appKey = "";
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set only by initialize, to the stored switch and a valid key together; it stays false when
     * either is missing.
     */
    private static boolean isOpen = false;
    private static boolean isOpenBanner = false;
    private static boolean debugMode = false;
    /**
     * Read from the store only when MibeFen is open, so otherwise it stays false and onAdBlocked
     * never asks for a new ad once incident info is present.
     */
    private static boolean isReload = false;
    /**
     * Public and written from outside this class; it is copied as is into every analyzed and
     * incident payload and stays empty until set.
     */
    public static String adWayNum = "";

    static boolean isReload() {
        return isReload;
    }

    /**
     * 初始化
     *
     * @param context Application Context
     */
    public static void initialize(Context context) {
        // getAndSet flips the flag before any work, so only the first call reads the store and
        // starts the SDK. Later calls return at once, even when the first found MibeFen off or
        // its start threw, so isOpen stays fixed for the process.
        if (initialized.getAndSet(true)) {
            return;
        }
        // Both are needed: for example, a stored switch of true with a rejected key leaves isOpen
        // false, and the SDK is never started.
        boolean isOpenCache = AdDataStore.getInstance().getBoolean("is_mibefen_open_for_inter_and_reward", false);
        appKey = AdDataStore.getInstance().getString2("is_mibefen_appkey", "");
        isOpen = isOpenCache && StringUtil.isValid(appKey);

        if (isOpen){
            isReload = AdDataStore.getInstance().getBoolean("is_mibefen_reload", false);
            try {
                // The completion listener only sends s_ad_ah_init with s_moudle_result true or
                // false; nothing here waits for it, so wrap and show calls may run before the SDK
                // has finished starting.
                MibeFen.initialize(context.getApplicationContext(), buildSdkConfiguration(), new OnMibeFenInitializationCompleteListener() {
                    @Override
                    public void onSuccess() {
                        try {
                            JSONObject builder = new JSONObject();
                            builder.put("s_moudle_result", true);
                            reportEvent("s_ad_ah_init", builder);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(InitializationFailureReason failureReason) {
                        try {
                            JSONObject builder = new JSONObject();
                            builder.put("s_moudle_result", false);
                            reportEvent("s_ad_ah_init", builder);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
                // Stack traces print only when ProviderRegistry.enabled is set; the catch event
                // below is sent either way.
                if (ProviderRegistry.enabled) {
                    e.printStackTrace();
                }

                //数测上报   异常捕获
                try {
                    // isOpen was already set to true, so after a failed start the wrap and show
                    // calls still take the MibeFen path and fall back on their own catches.
                    JSONObject builder = new JSONObject();
                    builder.put("s_stage", " MibeFen.initialize");
                    builder.put("s_catch_msg", e.toString());
                    builder.put("s_catch_code", "3450");
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", builder);
                }catch (Exception ex){}
            }
        }

    }

    /**
     * 是否开启 mibefen
     */
    public static boolean isOpen() {
        return isOpen;
    }

    /**
     * MAX 监听获取appharbr  监听
     */
    public static MaxAdListener wrapInterstitialListener(MaxInterstitialAd maxInterstitialAd, MaxAdListener maxListener, AHListener ahListener) {
        // Any AHListener is accepted here, while the rewarded variant requires an AnalyzeListener.
        try {
            if (isOpen()) {
                // Callers must register the returned listener. When MibeFen is off or wrapping
                // throws, they get their own listener back unchanged, never null.
                return MibeFen.addInterstitial(AdSdk.MAX, maxInterstitialAd, maxListener, ahListener);
            }
        } catch (Exception e) {
            if (ProviderRegistry.enabled) {
                e.printStackTrace();
            }

            //数测上报   异常捕获
            try {
                JSONObject builder = new JSONObject();
                builder.put("s_stage", "getAHMaxInterstitialAdListener");
                builder.put("s_catch_msg", e.toString());
                builder.put("s_catch_code", "3450");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", builder);
            }catch (Exception ex){}
        }
        return maxListener;
    }


    /**
     * Same contract as wrapInterstitialListener: the wrapped listener when open, otherwise the
     * given one unchanged; the analysis listener must be an AnalyzeListener so its callbacks reach
     * an AdCallback.
     */
    public static MaxRewardedAdListener wrapRewardedListener(MaxRewardedAd maxRewardedAd, MaxRewardedAdListener maxrewardAdListener, AnalyzeListener ahListener) {
        try {
            if (isOpen()) {
                return MibeFen.addRewardedAd(AdSdk.MAX, maxRewardedAd, maxrewardAdListener, ahListener);
            }
        } catch (Exception e) {
            if (ProviderRegistry.enabled) {
                e.printStackTrace();
            }

            //数测上报   异常捕获
            try {
                JSONObject builder = new JSONObject();
                builder.put("s_stage", "getAHMaxRewardAdListener");
                builder.put("s_catch_msg", e.toString());
                builder.put("s_catch_code", "3450");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", builder);
            }catch (Exception ex){}
        }
        return maxrewardAdListener;
    }

    /**
     * 上报 mibefen 事件（全局分析事件）
     */
    public static void reportEvent(String eventName, JSONObject jsonObject) {
        // A null payload is replaced by an empty object so the event still goes out; any tracker
        // failure is swallowed, so callers get no sign that reporting failed.
        try {
            if (null == jsonObject) {
                jsonObject = new JSONObject();
            }
            GlDataManager.thinking.eventTracking(eventName, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 获取是否开启 MibeFen  banner 广告  开启
     */
    public static boolean isOpenBanner() {
        // When MibeFen is off, this returns before anything is stored, so no bucket is drawn.
        if (!isOpen()) {
            return false;
        }
        // Once stored, the value is read back on every call, so the random draw happens only on
        // the first call made while MibeFen is open.
        if (AdDataStore.getInstance().getMmkv().containsKey("is_mibefen_open_for_banner")) {
            isOpenBanner = AdDataStore.getInstance().getMmkv().getBoolean("is_mibefen_open_for_banner", false);
        } else {
            // elapsedRealtime counts milliseconds since boot and is never negative, so the modulo
            // gives 0 to 99; for example, 123456 ms gives 56, which is in range and sets true,
            // while 123478 gives 78 and leaves false.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int mibeFenSDKOpenBanner = (int) (elapsedRealtime % 100);

            // enabled for 61 of 100 buckets, decided once and cached
            if (0 <= mibeFenSDKOpenBanner && mibeFenSDKOpenBanner <= 60) {
                isOpenBanner = true;
            }
            // The result is written even when false, so a device whose draw fell outside the range
            // keeps banners off and is never drawn again.
            AdDataStore.getInstance().getMmkv().putBoolean("is_mibefen_open_for_banner", isOpenBanner);
        }
        return isOpenBanner;
    }

    /**
     *  通用的参数拼装
     * @param adStats
     */
    public static JSONObject buildShowParams(AdStats adStats) {
        // Stays empty for a null adStats; if a put throws, the later puts are skipped and the
        // fields already added are returned.
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != adStats) {
                jsonObject.put("s_moudle_version", "2.21.1");
                jsonObject.put("s_ad_type", adStats.adType);
                jsonObject.put("s_ad_unit", adStats.requestId);
                jsonObject.put("s_ad_plan", "Max");
                // Source and creative id are left out, not sent blank, when StringUtil.isValid
                // rejects them.
                if (StringUtil.isValid(adStats.adUnitName)) jsonObject.put("s_ad_source", adStats.adUnitName);
                if (StringUtil.isValid(adStats.adLabel)) jsonObject.put("s_ad_creativeid", adStats.adLabel);
                jsonObject.put("s_ad_highprice", adStats.ecpm);
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Builds from the static appKey, so it must run after initialize has read the key; the listed
     * networks are the ones the SDK is configured to target.
     */
    private static AHSdkConfiguration buildSdkConfiguration() {
        final AHSdkConfiguration.Builder builder = new AHSdkConfiguration.Builder(appKey);
        if (debugMode){
            // Optional
            builder.withDebugConfig(new AHSdkDebug(debugMode).withBlockAll(debugMode));
        }
        return builder
                .withTargetedNetworks(new AdSdk[]{AdSdk.ADMOB, AdSdk.APPLOVIN, AdSdk.INMOBI, AdSdk.GAM,
                        AdSdk.MINTEGRAL,AdSdk.BID_MACHINE,AdSdk.FYBER,AdSdk.UNITY,AdSdk.VUNGLE,
                        AdSdk.MOLOCO,AdSdk.AMAZON
                })
                .build();
    }

    /**
     * Throws if the SDK lookup fails; showInterstitial's outer catch handles that.
     */
    private static AdStateResult getInterstitialState(MaxInterstitialAd maxInterstitialAd) {
        return MibeFen.getInterstitialResult(maxInterstitialAd).getAdStateResult();
    }

    /**
     * With MibeFen open, the state is sent as s_ad_ah_show before showAd, so the event goes out
     * even if showing fails; a null ad gets onError instead of a show.
     */
    public static void showInterstitial(String TAG, MaxInterstitialAd maxInterstitialAd, AdStats adStats, AdCallback adCallback) {
        try {
            if (maxInterstitialAd != null) {
                if (isOpen()) {
                    AdStateResult adStateResult = getInterstitialState(maxInterstitialAd);
                    JSONObject builder = buildShowParams(adStats);
                    try {
                        // A null state makes name() throw here; the inner catch drops only this
                        // field and the show event is still sent.
                        builder.put("s_ad_stateresult", adStateResult.name());
                    }catch (Exception e){}
                    reportEvent("s_ad_ah_show", builder);
                    maxInterstitialAd.showAd();
                } else {
                    maxInterstitialAd.showAd();
                }
            } else {
                if (null != adCallback) {
                    adCallback.onError("max showAHInterstitial mInterstitialAd null");
                }
            }
        } catch (Exception e) {
            // A throw from the state lookup lands here before showAd runs, so the ad is not shown;
            // the callback gets a fixed message rather than the exception text.
            if (null != adCallback) {
                adCallback.onError("max showAHInterstitial error");
            }
            if (ProviderRegistry.enabled) {
                e.printStackTrace();
            }

            //数测上报   异常捕获
            try {
                JSONObject builder = new JSONObject();
                builder.put("s_stage", "showAHInterstitial");
                builder.put("s_catch_msg", e.toString());
                builder.put("s_catch_code", "3450");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", builder);
            }catch (Exception ex){}
        }
    }

    /**
     * Same order and error paths as showInterstitial, but it reads the rewarded state straight
     * from MibeFen.getRewardedResult.
     */
    public static void showRewardAd(String TAG, MaxRewardedAd maxRewardedAd, AdStats adStats, AdCallback adCallback) {
        try {
            if (maxRewardedAd != null) {
                if (isOpen()) {
                    //mibefen 开启本地  查询 mibefen 状态
                    AdStateResult adStateResult = MibeFen.getRewardedResult(maxRewardedAd).getAdStateResult();
                    JSONObject builder = buildShowParams(adStats);
                    try {
                        builder.put("s_ad_stateresult", adStateResult.name());
                    }catch (Exception e){}
                    reportEvent("s_ad_ah_show", builder);

                    maxRewardedAd.showAd();
                } else {
                    maxRewardedAd.showAd();
                }
            } else {
                if (null != adCallback) {
                    adCallback.onError("max showAHRewardAd mRewardedAd null");
                }
            }
        } catch (Exception e) {
            if (null != adCallback) {
                adCallback.onError("max showAHRewardAd error");
            }
            if (ProviderRegistry.enabled) {
                e.printStackTrace();
            }
            //数测上报   异常捕获
            try {
                JSONObject builder = new JSONObject();
                builder.put("s_stage", "showAHRewardAd");
                builder.put("s_catch_msg", e.toString());
                builder.put("s_catch_code", "3450");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", builder);
            }catch (Exception ex){}
        }
    }

    /**
     * 回调返回
     */
    public interface AdCallback {
        /**
         * Receives the JSON from buildAnalyzedParams through AnalyzeListener.onAdAnalyzed.
         */
        void onAnalyzed(JSONObject jsonObject);

        /**
         * shouldLoadAd is true when no incident info came, or when the SDK asks for a new ad and
         * the stored reload flag is on.
         */
        void onBlocked(boolean shouldLoadAd, JSONObject jsonObject);

        /**
         * Called by showInterstitial and showRewardAd with fixed message strings.
         */
        void onError(String error);
    }


    //分析回调
    public static class AnalyzeListener implements AHAnalyze {
        /**
         * May be null; each callback then still builds its JSON but delivers it to no one.
         */
        private final AdCallback adCallback;

        public AnalyzeListener(AdCallback adCallback) {
            this.adCallback = adCallback;
        }

        @Override
        public void onAdAnalyzed(AdAnalyzedInfo adAnalyzedInfo) {
            try {
                // Exceptions from building the payload or from the callback itself are swallowed,
                // so none of them propagate back into the SDK.
                JSONObject object = buildAnalyzedParams(adAnalyzedInfo);
                if (null != adCallback) {
                    adCallback.onAnalyzed(object);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdBlocked(AdIncidentInfo adIncidentInfo) {
            try {
                JSONObject object = buildIncidentParams(adIncidentInfo);

                // without incident info a new ad is requested
                boolean isShouldLoadAd = true;
                if (null != adIncidentInfo) {
                    // For example, shouldLoadNewAd true with isReload true keeps true; if either
                    // one is false the result is false.
                    if (!adIncidentInfo.getShouldLoadNewAd() || !isReload()) {
                        isShouldLoadAd = false;
                    }
                }
                if (null != adCallback) {
                    adCallback.onBlocked(isShouldLoadAd, object);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdIncident(AdIncidentInfo adIncidentInfo) {
            try {
                // Incidents go only to the tracker as s_ad_ah_incident; the AdCallback is not told
                // about them.
                JSONObject object = buildIncidentParams(adIncidentInfo);
                reportEvent("s_ad_ah_incident", object);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Null info gives an empty object. A null unit or creative id leaves that key out, since
     * org.json's put removes a name mapped to null.
     */
    public static JSONObject buildIncidentParams(AdIncidentInfo adIncidentInfo) {
        JSONObject jsonObject = new JSONObject();
        if (null != adIncidentInfo) {
            try {
                String s_ad_type = "";
                if (null != adIncidentInfo.getAdFormat()) {
                    s_ad_type = adIncidentInfo.getAdFormat().name();
                }
                String s_ad_unit = adIncidentInfo.getUnitId();

                String s_ad_source = "";
                if (null != adIncidentInfo.getAdNetwork()) {
                    s_ad_source = adIncidentInfo.getAdNetwork().name();
                }
                String s_ad_creativeid = adIncidentInfo.getCreativeId();

                jsonObject.put("s_ad_type", s_ad_type);
                jsonObject.put("s_ad_unit", s_ad_unit);
                jsonObject.put("s_ad_source", s_ad_source);
                jsonObject.put("s_ad_plan", "Max");
                jsonObject.put("s_ah_ad_waynum", adWayNum);
                jsonObject.put("s_ad_creativeid", s_ad_creativeid);
                jsonObject.put("s_moudle_version", "2.21.1");

                // This is the SDK's raw flag, not the reload-adjusted value onAdBlocked passes to
                // the callback.
                jsonObject.put("s_ad_loadnewad", adIncidentInfo.getShouldLoadNewAd());

                // Each array is copied reason by reason, skipping null entries; if an array itself
                // is null its loop throws, the catch swallows it, and the object keeps only the
                // fields put before it.
                AdBlockReason[] adBlockReasons = adIncidentInfo.getBlockReasons();
                JSONArray jsonArray = new JSONArray();
                for (AdBlockReason bloackReason:adBlockReasons){
                    if (null!=bloackReason){
                        jsonArray.put(bloackReason.getReason());
                    }
                }
                jsonObject.put("s_ad_reasons",jsonArray);

                AdBlockReason[] reportBlockReasons = adIncidentInfo.getReportReasons();
                JSONArray jsonReportArray = new JSONArray();
                for (AdBlockReason reportReason:reportBlockReasons){
                    if (null!=reportReason){
                        jsonReportArray.put(reportReason.getReason());
                    }
                }
                jsonObject.put("s_ad_report",jsonReportArray);

                AdBlockReason[] component1 = adIncidentInfo.component1();
                JSONArray component1Array = new JSONArray();
                for (AdBlockReason reportReason:component1){
                    if (null!=reportReason){
                        component1Array.put(reportReason.getReason());
                    }
                }
                jsonObject.put("s_ad_component1",component1Array);

                AdBlockReason[] component2 = adIncidentInfo.component2();
                JSONArray component2Array = new JSONArray();
                for (AdBlockReason reportReason:component2){
                    if (null!=reportReason){
                        component2Array.put(reportReason.getReason());
                    }
                }
                jsonObject.put("s_ad_component2",component2Array);

                jsonObject.put("s_ad_component3",adIncidentInfo.component3());

            } catch (Exception e) {
            }
        }
        return jsonObject;
    }

    /**
     * Uses the same shared fields as buildIncidentParams; each description falls back to an empty
     * string when its result is null, so both keys are present once the shared puts succeed.
     */
    public static JSONObject buildAnalyzedParams(AdAnalyzedInfo adAnalyzedInfo) {
        JSONObject jsonObject = new JSONObject();
        if (null != adAnalyzedInfo) {
            try {
                String s_ad_type = "";
                if (null != adAnalyzedInfo.getAdFormat()) {
                    s_ad_type = adAnalyzedInfo.getAdFormat().name();
                }
                String s_ad_unit = adAnalyzedInfo.getUnitId();

                String s_ad_source = "";
                if (null != adAnalyzedInfo.getAdNetwork()) {
                    s_ad_source = adAnalyzedInfo.getAdNetwork().name();
                }
                String s_ad_creativeid = adAnalyzedInfo.getCreativeId();

                jsonObject.put("s_ad_type", s_ad_type);
                jsonObject.put("s_ad_unit", s_ad_unit);
                jsonObject.put("s_ad_source", s_ad_source);
                jsonObject.put("s_ad_plan", "Max");
                jsonObject.put("s_ah_ad_waynum", adWayNum);
                jsonObject.put("s_ad_creativeid", s_ad_creativeid);
                jsonObject.put("s_moudle_version", "2.21.1");

                String s_ah_analyze_result = "";
                if (null != adAnalyzedInfo.getAnalyzedResult()) {
                    s_ah_analyze_result = adAnalyzedInfo.getAnalyzedResult().getDescription();
                }
                jsonObject.put("s_ah_analyze_result",s_ah_analyze_result);

                // The variable is reset so a missing component1 sends an empty string instead of
                // repeating the first description.
                s_ah_analyze_result = "";
                AHAdAnalyzedResult ahAdAnalyzedResult = adAnalyzedInfo.component1();
                if (null != ahAdAnalyzedResult) {
                    s_ah_analyze_result = ahAdAnalyzedResult.getDescription();
                }
                jsonObject.put("s_ah_analyze_component1",s_ah_analyze_result);

            } catch (Exception e) {
            }
        }
        return jsonObject;
    }
}
