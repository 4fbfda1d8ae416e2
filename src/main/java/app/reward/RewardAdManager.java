/*
 * Loads, shows and reports one AppLovin MAX rewarded ad unit, with subclasses supplying the ad
 * type, the unit id lookup, SDK preparation, the price listener hookup and the load-result hooks.
 * load creates or reuses the MaxRewardedAd, registers this instance (wrapped by MibeFenManager) as
 * listener, starts a 65 s timeout on the main-thread Handler and requests an ad. The SDK callbacks
 * then clear the loading state, notify the stored listeners and send analytics. show needs a ready
 * ad from an earlier load; otherwise it reports a show error and logs why. A failed load schedules
 * a backoff retry, and closing the ad reloads, only when a RewardRequest set through
 * setRetryPolicy or setRequest allows it.
 */
package app.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.mibefen.MibeFenManager;
import app.adstore.AdDataStore;
import app.adstore.DeviceInfo;
import app.adstore.ProviderRegistry;
import app.adstore.StringUtil;
import app.ads.MaxMediationAdapter;
import app.remoteconfig.AutoRetryDisableConfig;
import ad.mediation.AdManager;
import app.report.AdStats;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.dortara.ad.almax.base.AdListener;
import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.datareport.core.api.PeDataSDKEvent;

import app.request.RewardRequest;
import listener.PositionListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the three MAX listener interfaces itself, so the SDK calls back into this
 * instance; createAdListener wraps it before each registration.
 */
public abstract class RewardAdManager implements MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener {
    /**
     * Set on every load call from resolveAdUnitId; it stays null until the first load, a case
     * getAdUnitId covers.
     */
    public String adUnitId;
    private MaxRewardedAd rewardedAd;
    protected volatile boolean cacheFlag;
    protected volatile boolean timedOut;
    private AdStats adConfig;
    /**
     * Stays at -1 until setExtraPrices receives a positive price, and clearPrice sets it to 0; the
     * load-end events report it as the floor price.
     */
    private volatile double floorPrice = -1;
    /**
     * Receives load results; load replaces it only when no load is in flight.
     */
    private RewardLoadListener loadListener;
    /**
     * Receives show errors, show success, clicks and close events; show replaces it on every call.
     */
    private RewardAdListener showListener;
    /**
     * When null, failed loads are not retried and closing an ad does not reload.
     */
    private RewardRequest retryPolicy;
    /**
     * Set by onUserRewarded, passed to onRewardAdClosed, then reset to false after each close.
     */
    private Boolean rewardGranted = false;
    /**
     * Counts retries scheduled since the last successful load; it bounds retries against the
     * policy maximum and drives getRetryDelay.
     */
    protected volatile int retryCount = 0;
    public Activity activity = null;
    /**
     * Counts consecutive load failures whose message contains the AppLovin host checked in
     * onAdLoadFailed; any other failure or a success resets it to 0.
     */
    private int networkErrorCount = 0;
    /**
     * The timeout and retry Runnables are posted here, so they run on the main thread and can be
     * removed by their stored references.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask = null;  // timeout 任务
    private Runnable retryTask = null;
    /**
     * True from the loadAd request until success, failure or the 65 s timeout; while it is true,
     * load rejects new requests with code 20031.
     */
    public Boolean isLoading = false;
    private AdListener adReadyListener;
    long loadingStartTime =  0L;         //开始loading 的时间戳
    /**
     * Set on each request and, unlike loadingStartTime, never cleared when a load ends, so show
     * can report the time since the last request when nothing is loading.
     */
    long requestStartTime = 0L;
    long showStartTime = 0L;


    /**
     * During a load this holds the start timestamp; onAdLoaded turns it into elapsed milliseconds,
     * which show reports.
     */
    long loadDuration = 0L;
    /**
     * Holds the last load failure message; a success clears it, and show reports it when no ad was
     * available.
     */
    String lastErrorMessage = "";
    /**
     * Filled by onCreativeIdGenerated and reported next to the MaxAd's own creative id in the
     * click, show and close events.
     */
    private String creativeId = "";
    protected int loadCount = 0;

    /**
     * Set together with floorPrice by setExtraPrices and zeroed by clearPrice.
     */
    protected volatile double highPrice = -1;
    private PositionListener priceListener;

    /**
     * Initialized while the base constructor runs, so the subclass's getAdType executes before the
     * subclass's own fields are assigned and cannot depend on them.
     */
    protected final String adType = getAdType();
    public String sceneId = "unknow";
    /**
     * Counts show calls that found neither a ready ad nor a load in flight; the count is added to
     * the payload only once it exceeds 3.
     */
    int defaultCount = 0;
    /**
     * Holds the latest buildAdInfo result; getRevenueValue and getNetworkName read it, and the
     * MibeFen show path passes it on.
     */
    AdStats currentAdInfo;
    String networkName = "";
    protected abstract String getAdType();
    protected abstract String resolveAdUnitId(AdStats config);
    protected abstract void prepareAdSdk();
    protected abstract void attachPriceListener(PositionListener priceListener);

    /**
     * Sends an HSData click event with network, placement, unit and scene; any exception is
     * dropped, so the event is lost without notice.
     */
    private void trackClick(MaxAd ad) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, properties);
        } catch (Exception exception) {

        }
    }



    /**
     * Sends an HSData impression event carrying the MaxAd revenue, labelled as USD.
     */
    private void trackImpression(MaxAd ad) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(PeDataSDKEvent.HS_AD_TYPE,  PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            properties.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            properties.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            properties.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            properties.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            properties.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            properties.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, properties);
        } catch (Exception exception) {

        }
    }

    /**
     * Sends a load-end event with status 0. Latencies come from the MaxError, and the waterfall
     * latency is -1 when there is no waterfall. The network field uses the config's name because
     * no MaxAd exists on failure, and it is empty with no config.
     */
    private void trackLoadFail(MaxError error) {
        JSONObject json = new JSONObject();
        try {
            List segments = AdDataStore.getInstance().getSegmentList();
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_PLAN, PeDataSDKEvent.AD_PLAN_MAX);
            json.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,0);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_KEYWORD, segments == null ? "n" :segments.toString());
            json.put(PeDataSDKEvent.HS_AD_REQUEST_LATENCY, error.getRequestLatencyMillis());
            json.put(PeDataSDKEvent.HS_AD_WATERFALL_LATENCY, error.getWaterfall() == null ? -1 : error.getWaterfall().getLatencyMillis());
            json.put(PeDataSDKEvent.HS_AD_NETWORK, adConfig == null ? "" : adConfig.adUnitName);
            json.put(PeDataSDKEvent.HS_AD_FLOOR_PRICE, floorPrice);
            json.put("ad_adunit_rprm", AdDataStore.getInstance().sourceName);
            AdDataStore.getInstance().putSegments(json);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,json);
        } catch (Exception exception) {

        }
    }
    /**
     * Sends a load-end event with status 1, taking its fields from the loaded MaxAd.
     */
    private void trackLoadSuccess(MaxAd ad) {
        JSONObject json = new JSONObject();
        try {
            List segments = AdDataStore.getInstance().getSegmentList();
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_PLAN, PeDataSDKEvent.AD_PLAN_MAX);
            json.put(PeDataSDKEvent.HS_AD_LOAD_STATUS,1);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            json.put(PeDataSDKEvent.HS_AD_KEYWORD, segments == null ? "n" :segments.toString());
            json.put(PeDataSDKEvent.HS_AD_REQUEST_LATENCY, ad.getRequestLatencyMillis());
            json.put(PeDataSDKEvent.HS_AD_WATERFALL_LATENCY, ad.getWaterfall() == null ? -1 : ad.getWaterfall().getLatencyMillis());
            json.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            json.put(PeDataSDKEvent.HS_AD_FLOOR_PRICE, floorPrice);
            json.put("ad_adunit_rprm", AdDataStore.getInstance().sourceName);
            AdDataStore.getInstance().putSegments(json);
            // The eCPM is revenue × 1000 rounded half-up to 5 decimals; for example, revenue
            // 0.0012345678 gives 1.23457.
            BigDecimal ecpmValue = BigDecimal.valueOf(1000 * ad.getRevenue()).setScale(5, RoundingMode.HALF_UP);
            json.put(PeDataSDKEvent.HS_AD_ECPM, ecpmValue.toString());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END,json);
        } catch (Exception exception) {

        }
    }

    /**
     * Sends a show-end event whose duration counts from showStartTime, then resets showStartTime
     * to 0. Without an adConfig the field access throws inside the try block, and nothing is sent.
     */
    private void trackShowEnd() {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - showStartTime);
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, adConfig.adUnitName);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adConfig.errorDetail);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            json.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END,json);
            showStartTime = 0;
        } catch (Exception e) {

        }
    }
    /**
     * is_ready is 1 only for the exact string "ready"; the not-ready branch of show passes a
     * different string, which yields 0.
     */
    private void trackShowReady(String adReady) {
        JSONObject json = new JSONObject();
        try {
            json.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            json.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            json.put(PeDataSDKEvent.HS_AD_PLACEMENT, adConfig.errorDetail);
            json.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            json.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            json.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(adReady)? 1 : 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY,json);
        } catch (Exception e) {

        }
    }
    /**
     * The start time is stamped before the payload is built, so trackShowEnd measures from here
     * even when this send fails.
     */
    private void trackShowStart() {
        showStartTime= System.currentTimeMillis();
        JSONObject showStartData = new JSONObject();
        try {
            showStartData.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            showStartData.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            showStartData.put(PeDataSDKEvent.HS_AD_PLACEMENT, adConfig.errorDetail);
            showStartData.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            showStartData.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START,showStartData);
        } catch (Exception e) {

        }
    }

    private boolean hasRetryPolicy() {
        return retryPolicy != null;
    }

    /**
     * Starts at 1 and adds one for each of the three shared units that reports ready; for example,
     * with only the Lead and Backup units ready the result is 3.
     */
    private int countCachedAds() {
        int cacheCount = 1;

        if (LeadRewardedUnit.getShared().isReady()) {
            cacheCount++;
        }

        if (MainRewardedUnit.getShared().isReady()) {
            cacheCount++;
        }

        if (BackupRewardedUnit.getShared().isReady()) {
            cacheCount++;
        }

        return cacheCount;
    }

    /**
     * Runs from the posted retry task. It drops its own handle first, so a later load does not try
     * to remove it, and then goes through reloadAd into load.
     */
    private void retryLoad() {
        mainHandler.removeCallbacks(retryTask);
        retryTask = null;
        timedOut = true;
        reloadAd();
    }

    /**
     * Adds the fixed plan, type and message fields to the payload and sends it as a thinking
     * event. Real load failures, ignored load calls and timeouts all use this path.
     */
    private void reportLoadFailure(JSONObject payload, String errorMsg) {
        try {
            payload.put("s_moudle_version", "13.2.0.2");
            payload.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            payload.put("s_ad_msg", errorMsg);
            payload.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", payload);
        } catch (JSONException ignored) {
        }
    }


    /**
     * Repeats load with the stored config, activity and listeners. It does nothing until a load or
     * show has stored both a config and an activity.
     */
    public void reloadAd() {
        if (adConfig != null) {
            Activity host = activity;
            if (host != null) {
                load(host, adConfig, loadListener, this.adReadyListener);
            }
        }
    }



    /**
     * Reads adConfig directly; with a null config the exception is caught, and no load-start event
     * goes out.
     */
    public void trackLoadStart(){
        JSONObject data = new JSONObject();
        try {
            data.put("s_moudle_version", "13.2.0.2");
            data.put("s_ad_plan", "s_ad_plan_max");
            data.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            data.put(PeDataSDKEvent.HS_AD_NETWORK, adConfig.adUnitName);
            data.put(PeDataSDKEvent.HS_AD_PLACEMENT, adConfig.errorDetail);
            data.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            data.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            data.put("ad_adunit_rprm", AdDataStore.getInstance().sourceName);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call builds a new AdStats and overwrites currentAdInfo and networkName. When revenue is
     * -1, ecpm keeps its default, so getRevenueValue falls back to that default.
     */
    public AdStats buildAdInfo(MaxAd ad) {
        currentAdInfo = new AdStats();
        currentAdInfo.adType = AdStats.AdFormat2.rewardAd;
        currentAdInfo.requestId = ad.getAdUnitId();
        currentAdInfo.adUnitName = ad.getNetworkName();
        networkName = ad.getNetworkName();
        currentAdInfo.errorDetail = ad.getNetworkPlacement();
        currentAdInfo.adLabel = ad.getCreativeId();
        currentAdInfo.adSource = creativeId;  //激励有回调
        if(ad.getRevenue() != -1){
            currentAdInfo.ecpm = ad.getRevenue();
        }
        return currentAdInfo;
    }

    public void setRetryPolicy(RewardRequest retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /**
     * Same effect as setRetryPolicy.
     */
    public void setRequest(RewardRequest request) {
        setRetryPolicy(request);
    }

    /** Lets the next priced load start its failure count over. */
    public abstract void markDirty();

    /**
     * A paid event only forwards to markDirty.
     */
    public void onPaidEvent() {
        markDirty();
    }

    public String getAdUnitId() {
        // Before its first load, the unit's id is the one that the ad config names for it.
        AdStats config = AdManager.getInstance().adConfig;
        return adUnitId == null && config != null ? resolveAdUnitId(config) : adUnitId;
    }

    /** eCPM of the current ad, per thousand impressions. */
    public double getEcpm() {
        // Returns revenue × 1000 of the latest built ad info, or 0 when none exists yet.
        return getRevenueValue();
    }

    /** Network name of the current ad. */
    public String getAd() {
        return getNetworkName();
    }

    /**
     * Ignored until the first load creates rewardedAd. A positive floor and a positive price each
     * set their own extra parameter, and only the price also updates highPrice and floorPrice. For
     * example, floor 0 and price 3.5 set just the price parameter and make floorPrice 3.5.
     */
    public void setExtraPrices(double floor, double price) {
        if (rewardedAd == null) {
            return;
        }
        if (floor > 0) {
            rewardedAd.setExtraParameter("mCv4b", String.valueOf(floor));
        }
        if (price > 0) {
            rewardedAd.setExtraParameter("jC7Fp", String.valueOf(price));
            highPrice = price;
            floorPrice = price;
        }
    }

    /**
     * onBlocked reports a show error to showListener whether or not blocked is true, and a blocked
     * ad also starts a reload; onAnalyzed ignores its report.
     */
    public void showWithBlockCheck() {
        MibeFenManager.showRewardAd(adType, rewardedAd,currentAdInfo ,new MibeFenManager.AdCallback() {
            @Override
            public void onBlocked(boolean blocked, JSONObject adInfo) {
                if(blocked){
                    reloadAd();
                }
                if(showListener != null){
                    showListener.onRewardAdShowError(currentAdInfo,"AH " + "onBlocked");
                }
            }
            @Override
            public void onAnalyzed(JSONObject report) {
                //不做处理
            }

            @Override
            public void onError(String s) {
                if(showListener != null){
                    showListener.onRewardAdShowError(currentAdInfo, s);
                }
            }
        });
    }

    /**
     * Stores the arguments before anything else, so later callbacks and reloads use this call's
     * config, activity, listeners and scene.
     */
    public void show(  String sceneId,Activity activity, AdStats adConfig, RewardAdListener showListener, AdListener adReadyListener) {
        this.adConfig = adConfig;
        this.activity = activity;
        this.showListener = showListener;
        this.adReadyListener = adReadyListener;
        this.sceneId = sceneId;

        // The not-ready path keeps the timeout of a load in flight and any pending retry, reports
        // a show error and logs why no ad was available.
        if (!isReady()) {
            // Only when no load is in flight is the timeout cancelled; a running load keeps its 65
            // s watchdog.
            if (!isLoading) {
                cancelTimeout();
            }
            if (showListener != null) {
                showListener.onRewardAdShowError(adConfig, "max reward ad not ready!");
            }

            JSONObject showAction = new JSONObject();
            try {
                showAction.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
                showAction.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                showAction.put("s_ad_sceneid", sceneId);
                showAction.put("s_moudle_version", "13.2.0.2");

                AdDataStore.getInstance().setAdTag(DeviceInfo.getNetworkType(activity));
                showAction.put("s_network_state", AdDataStore.getInstance().getPageName());
                // With a load in flight, the reported time counts from loadingStartTime. Otherwise
                // the ad counts as default: the time counts from the last request, and the last
                // error message is attached.
                if(isLoading){
                    showAction.put("s_ad_ready", "loading");
                    showAction.put("s_ad_loadingtime", (System.currentTimeMillis()- loadingStartTime));
                }else {
                    showAction.put("s_ad_ready","default");
                    defaultCount++;
                    if(defaultCount >3 ){
                        showAction.put("s_ad_default", defaultCount);
                    }
                    showAction.put("s_ad_loadingtime",  (System.currentTimeMillis()- requestStartTime));
                    showAction.put("s_ad_msg", lastErrorMessage);
                }
                // The show counter lives on MaxMediationAdapter and goes up on both the ready and
                // the not-ready path.
                MaxMediationAdapter.getInstance().adShowCount ++;
                showAction.put("s_ad_show_times",  MaxMediationAdapter.getInstance().adShowCount);
                showAction.put("s_ad_plan", "s_ad_plan_max");
                showAction.put("s_net_work", networkName);
                GlDataManager.thinking.eventTracking("s_ad_show_action",showAction);
                trackShowReady("load_deault");
                trackShowStart();
            } catch (JSONException ignored) {
            }
            return;
        }

        // Listeners are registered again right before showing, so display, reward and close
        // callbacks reach this instance through the MibeFen wrapper.
        rewardedAd.setListener(createAdListener());
        rewardedAd.setRevenueListener(this);
        // When the MibeFen check is open, showing goes through it instead of calling showAd
        // directly.
        if(MibeFenManager.isOpen()){
            showWithBlockCheck();
        }else {
            rewardedAd.showAd();
        }


        JSONObject showAction=new JSONObject();
        try {
            showAction.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            showAction.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            showAction.put("s_moudle_version", "13.2.0.2");
            showAction.put("s_ad_ready", "ready");
            showAction.put("s_ad_sceneid",  this.sceneId);
            showAction.put("s_ad_plan", "s_ad_plan_max");
            showAction.put("s_net_work", networkName);
            // The diff string is split on ">" with the first part as high and the second as low;
            // for example, "5.2>3.1" gives highprice 5.2 and lowprice 3.1.
            String priceDiff = MaxMediationAdapter.getInstance().getRewardEcpmDiff();
            if(StringUtil.isNotEmpty(priceDiff) && priceDiff.contains(">")){
                String[] priceList = priceDiff.split(">");
                if(priceList.length > 1){
                    showAction.put("s_ad_lowprice", priceList[1]);
                    showAction.put("s_ad_highprice", priceList[0]);
                }
            }
            // This is the elapsed load time that onAdLoaded computed.
            showAction.put("s_ad_loadingtime", loadDuration);
            MaxMediationAdapter.getInstance().adShowCount ++;
            showAction.put("s_ad_show_times",  MaxMediationAdapter.getInstance().adShowCount);
            AdDataStore.getInstance().setAdTag(DeviceInfo.getNetworkType(activity));
            showAction.put("s_network_state", AdDataStore.getInstance().getPageName());
            // Reported together with the show action, which includes the count of ready shared
            // units.
            showAction.put("s_ad_cache_num", countCachedAds());

            GlDataManager.thinking.eventTracking("s_ad_show_action",showAction);
            trackShowReady("ready");
            trackShowStart();
        } catch (JSONException ignored) {
        }


    }

    /**
     * Sets the price parameter and both price fields to 0 and leaves the floor parameter as it is;
     * nothing changes before rewardedAd exists.
     */
    public void clearPrice() {
        if (rewardedAd != null) {
            rewardedAd.setExtraParameter("jC7Fp", String.valueOf(0));
            highPrice = 0;
            floorPrice = 0;
        }
    }


    /**
     * The stored ecpm is per-impression revenue, so × 1000 gives the per-thousand value; for
     * example, 0.002 becomes 2.0.
     */
    public double getRevenueValue() {
       if(currentAdInfo == null){
           return  0;
       }
         return currentAdInfo.ecpm*1000;
    }

    /**
     * This wraps this instance's callbacks with MibeFen analysis. Block and analysis results are
     * reported, and a blocked ad triggers a reload.
     */
    public MaxRewardedAdListener createAdListener() {
        // Both report callbacks replace a null payload with an empty one and add s_ad_highprice as
        // getRevenueValue()/100. For example, revenue 0.002 gives 2.0/100 = 0.02. Only a blocked
        // ad triggers reloadAd, and errors are ignored.
        return MibeFenManager.wrapRewardedListener(rewardedAd, this, new MibeFenManager.AnalyzeListener(new MibeFenManager.AdCallback() {
            @Override
            public void onBlocked(boolean blocked, JSONObject adInfo) {
                try{
                    if(adInfo == null){
                        adInfo = new JSONObject();
                    }
                    adInfo.put("s_ad_highprice", getRevenueValue()/100);
                    MibeFenManager.reportEvent("s_ad_ah_block", adInfo);
                }catch (Exception ignored){

                }
                if(blocked){
                    reloadAd();
                }
            }

            @Override
            public void onAnalyzed(JSONObject report) {
                try{
                    if(report == null){
                        report = new JSONObject();
                    }
                    report.put("s_ad_highprice", getRevenueValue()/100);
                    MibeFenManager.reportEvent("s_ad_ah_report", report);
                }catch (Exception ignored){

                }
            }

            @Override
            public void onError(String s) {

            }
        }));
    }

    /**
     * Created once and reused, so attachPriceListener receives the same instance on every load.
     * Position changes go to setExtraPrices, and releases go to clearPrice.
     */
    protected PositionListener getPriceListener() {
        if (priceListener == null) {
            priceListener = new PositionListener() {
                @Override
                public void onPositionChanged(double floor, double price) {
                    setExtraPrices(floor, price);
                }

                @Override
                public void onPositionReleased() {
                    clearPrice();
                }
            };
        }
        return priceListener;
    }

    /**
     * Returns an empty string until buildAdInfo has run once.
     */
    public String getNetworkName() {
        return currentAdInfo == null ? "" : currentAdInfo.adUnitName;
    }


    //#region 回调

    @Override
    public void onAdClicked(MaxAd ad) {
        // Ad info is built only when a show listener is present, so a click without one leaves
        // currentAdInfo unchanged.
        if (showListener != null) {
            AdStats adInfo = buildAdInfo(ad);
            showListener.onRewardAdClicked(adInfo);
        }
        JSONObject clickData = new JSONObject();
        try {
            clickData.put("s_moudle_version", "13.2.0.2");
            clickData.put("s_ad_plan", "s_ad_plan_max");
            clickData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            clickData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            clickData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            clickData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            clickData.put( PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            clickData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_click", clickData);
            trackClick(ad);
        } catch (JSONException ignored) {
        }
        // AdMob: use the stored url as the label
        if(ad.getNetworkName().contains("AdMob")){
           // Requires the stored adConfig and its mrecSettings.config to be non-null whenever the
           // network name contains AdMob; the label changes only when url is set.
           AdStats.MrecSettings.MrecConfig mrecInfo = adConfig.mrecSettings.config;
           if(mrecInfo.url != null){
               mrecInfo.label = mrecInfo.url;
           }
        }
    }

    /**
     * A display failure notifies the listener and logs the error; it starts no reload or retry.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (showListener != null) {
            AdStats adInfo = buildAdInfo(ad);
            showListener.onRewardAdShowError(adInfo, error.getMessage());
        }

        JSONObject failData = new JSONObject();
        try {
            failData.put("s_moudle_version", "13.2.0.2");
            failData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            failData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            failData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            failData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            failData.put( PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            failData.put("s_ad_msg", error.getMessage());
            failData.put("s_ad_plan", "s_ad_plan_max");
            failData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", failData);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Notifies showListener with fresh ad info, then logs a show-success event.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (showListener != null) {
            AdStats adInfo = buildAdInfo(ad);
            showListener.onRewardAdShowSuccess(adInfo);
        }

        JSONObject showData = new JSONObject();
        try {
            showData.put("s_moudle_version", "13.2.0.2");
            showData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            showData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            showData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            showData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            showData.put( PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            showData.put("s_ad_plan", "s_ad_plan_max");
            showData.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", showData);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {

        // Built before the listener check, so currentAdInfo and networkName are refreshed even
        // without a show listener, and fillJson can copy its fields into the close payload.
        AdStats adInfo = buildAdInfo(ad);
        if (showListener != null) {
            showListener.onRewardAdClosed(adInfo, this.rewardGranted);
        }

        JSONObject closeData = new JSONObject();
        try {
            closeData.put("s_moudle_version", "13.2.0.2");
            closeData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            closeData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            closeData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            closeData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            closeData.put( PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            adInfo.fillJson(closeData);
            closeData.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_closed", closeData);
        } catch (JSONException ignored) {
        }

        // Reset only after the listener has received the value, so the next show starts without a
        // reward.
        rewardGranted = false;
        trackShowEnd();
        // The reload on close needs a stored config, an activity and a retry policy, and the
        // policy must request a reload on close.
        if (adConfig != null && activity != null && hasRetryPolicy()) {
            if (retryPolicy.shouldReloadOnClose()) {
                load(activity, adConfig, loadListener,this.adReadyListener);
            }
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        // The subclass hook runs before the base class clears isLoading, so the hook still sees
        // the failed load as in flight.
        handleLoadError(s, maxError);
        isLoading = false;
        loadingStartTime = 0;
        // Failures whose message contains the AppLovin host are counted consecutively; any other
        // message resets the count to 0.
        if(maxError.getMessage().contains("ms.applovin.com")){
            networkErrorCount++;
        }else {
            networkErrorCount = 0;
        }

        // The pending timeout is removed so that it cannot report a second failure for the same
        // request.
        cancelTimeout();
        JSONObject failData = new JSONObject();
        try {
            failData.put(PeDataSDKEvent.S_AD_Key_AdUnit, s);
            failData.put("s_ad_load_fail_num_test", String.valueOf(networkErrorCount));
        } catch (JSONException ignored) {
        }
        lastErrorMessage = maxError.getMessage();
        reportLoadFailure(failData, lastErrorMessage);
        trackLoadFail(maxError);
        if (loadListener != null) {
            loadListener.onRewardLoadFile(s, maxError.getMessage());
        }

        if (!hasRetryPolicy()) {
            return;
        }

        // With a maximum of 3, for example, the first three failures each schedule a retry, and
        // the fourth stops here because retryCount is already 3.
        if (retryPolicy.getMaxRetryCount() <= 0) {
            return;
        }
        if (retryCount >= retryPolicy.getMaxRetryCount()) {
            return;
        }
        // The increment comes before getRetryDelay, so the first retry waits 2 s rather than 1 s.
        retryCount++;
        long delayMs = getRetryDelay();
        // The task is kept in retryTask, so a success or a new load can remove it before it fires.
        retryTask = this::retryLoad;
        mainHandler.postDelayed(retryTask, delayMs);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The subclass hook runs before the base class resets isLoading, retryCount and the other
        // load state.
        handleLoadSuccess(ad);
        loadCount = 0;
        isLoading = false;
        loadingStartTime = 0;
        retryCount = 0;
        lastErrorMessage = "";
        // A retry still pending from an earlier failure is removed, so a successful ad is not
        // followed by a redundant load.
        if(this.retryTask != null){
            mainHandler.removeCallbacks(this.retryTask);
            this.retryTask = null;
        }
        networkErrorCount  = 0;
        cancelTimeout();
        AdStats adInfo = buildAdInfo(ad);
        // This converts the start timestamp stored by load into elapsed milliseconds.
        loadDuration = (System.currentTimeMillis() - loadDuration);
        // loadListener hears about the success first, then adReadyListener.
        if (loadListener != null) {
            loadListener.onRewardLoadSuccess(adInfo);
        }
        if(adReadyListener != null){
            adReadyListener.adReadyNotify(adInfo);
        }

        JSONObject rewardData = new JSONObject();
        try {
            rewardData.put("s_moudle_version", "13.2.0.2");
            rewardData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            rewardData.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            rewardData.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            rewardData.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            rewardData.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success",  rewardData);
            trackLoadSuccess(ad);
        } catch (JSONException ignored) {
        }
    }

    /**
     * adReadyListener gets the revenue notice even when revenue is -1. Without an activity the
     * country code stays "EN". A revenue of -1 returns before any revenue tracking.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        AdStats adInfo = buildAdInfo(ad);
        if(adReadyListener != null){
            adReadyListener.adRevenue(adInfo);
        }
        try {
            String countryCode = "EN";
            if (activity != null) {
                countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
            }
            if(ad.getRevenue() == -1){
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", ad.getRevenue(),countryCode,ad.getNetworkName(),ad.getAdUnitId(), ad.getFormat().getLabel(),ad.getNetworkPlacement(),ad.getCreativeId(),creativeId);
            trackImpression(ad);
            Map<String, String> concurrentHashMap = new HashMap<>();
            concurrentHashMap.put("country", countryCode);
            // ecpm_payload is revenue × 1000 as a string; for example, 0.004 becomes "4.0".
            concurrentHashMap.put("ecpm_payload", String.valueOf(ad.getRevenue() * 1000));
            concurrentHashMap.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(concurrentHashMap, ad.getNetworkName(),ad.getRevenue());

        }catch (Exception exception) {

        }

    }

    @Override
    public void onCreativeIdGenerated(String s, MaxAd maxAd) {
        // Kept until the next creative id arrives and used in the later click, show and close
        // events.
        this.creativeId=s;
    }

    /**
     * Called when a user should be granted a reward for watching an ad.
     */
    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
        // onAdHidden reads this flag to tell the show listener whether the reward was earned.
        this.rewardGranted = true;

        JSONObject rewardData = new JSONObject();
        try {
            rewardData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            rewardData.put("s_moudle_version", "13.2.0.2");
            rewardData.put("s_ad_rewarded", rewardGranted);
            rewardData.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_rewarded",  rewardData);
        } catch (JSONException ignored) {
        }
    }


    /**
     * Called first in onAdLoadFailed, with the failing unit id and error.
     */
    protected abstract void handleLoadError(final String adUnitId, final MaxError error);

    /**
     * Called first in onAdLoaded, before the base state resets.
     */
    protected abstract void handleLoadSuccess(final MaxAd ad);

    protected long getRetryDelay() {
        // The delay is 2^min(7, retryCount) seconds. retryCount 1 gives 2 s, 3 gives 8 s, and any
        // count of 7 or more is capped at 128 s.
        long delaySec = (long) Math.pow(2, Math.min(7, retryCount));
        return TimeUnit.SECONDS.toMillis(delaySec);
    }

    //#endregion


    //#region 外部依赖调用
    public Boolean isReady() {
        // Returns false until the first load has created rewardedAd.
        if(rewardedAd != null){
            return rewardedAd.isReady();
        }
        return  false;
    }


    /**
     * Order matters here. Config, unit id and listeners are stored first (the listeners only when
     * no load is in flight), and the SDK is prepared before isReady is checked. A load call while
     * an ad is ready or still loading does not start a new request. Both cases are logged through
     * reportLoadFailure with their own jsdk code.
     */
    public void load(Activity activity, AdStats adConfig, RewardLoadListener listener, AdListener adReadyListener) {
        this.adConfig = adConfig;
        this.activity = activity;
        // The id is resolved on every call, including calls that are then refused as ready or
        // loading.
        adUnitId = resolveAdUnitId(adConfig);

        // While a load is in flight, the first caller's listeners are kept so they still receive
        // that request's result; a later caller's listener gets only the immediate 20031 failure.
        if (!isLoading) {
            this.loadListener = listener;
            this.adReadyListener = adReadyListener;
        }

        prepareAdSdk();

        // A ready ad counts as a success at once, with the config passed in place of ad info built
        // from a MaxAd.
        if (isReady()) {
            if(listener != null){
                listener.onRewardLoadSuccess(adConfig);
            }

            JSONObject rewardIgnored = new JSONObject();
            try {
                rewardIgnored.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException ignored) {
            }
            reportLoadFailure(rewardIgnored, "jsdk=" + 20011 + " max reward ad is ready, not to reload");
            return;
        }

        if(isLoading){
            if(listener != null){
                listener.onRewardLoadFile(adUnitId, "jsdk=" + 20031 + " max reward ad is loading, this call to load is invalid");
            }

            JSONObject rewardIgnored = new JSONObject();
            try {
                rewardIgnored.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException ignored) {
            }
            reportLoadFailure(rewardIgnored, "jsdk=" + 20031 + " max reward ad is loading, this call to load is invalid");

            return;
        }

        // The MaxRewardedAd is created once and reused. It is fetched again only when the config's
        // mrecSettings.config.enabled flag is set, and that flag is then cleared, so each time it
        // is set it forces one re-fetch. adConfig must be non-null on this path.
        if(rewardedAd == null){
            rewardedAd = MaxRewardedAd.getInstance(adUnitId);
        }else {
            if(this.adConfig.mrecSettings.config.enabled){
                rewardedAd = MaxRewardedAd.getInstance(adUnitId);
                this.adConfig.mrecSettings.config.enabled = false;
            }
        }

        rewardedAd.setListener(createAdListener());
        rewardedAd.setRevenueListener(this);
        rewardedAd.setAdReviewListener(this);
        // isLoading and all three timestamps are set before the request, so a quick callback or
        // the timeout sees a consistent start state.
        isLoading = true;
        loadingStartTime = System.currentTimeMillis();
        requestStartTime = System.currentTimeMillis();
        loadDuration = System.currentTimeMillis();
        trackRequest();
        // A new 65 s timeout replaces any earlier one.
        startTimeout();
        // A pending retry is removed because this call already starts the load it would have
        // started.
        if(this.retryTask != null){
            mainHandler.removeCallbacks(this.retryTask);
            this.retryTask = null;
        }
        // The same lazily built price listener is attached again on every load.
        attachPriceListener(getPriceListener());

        try {
            // When the remote disable list exists, it alone decides whether auto-retries are
            // disabled; the RewardRequest flag is consulted only when there is no list.
            if(AutoRetryDisableConfig.hasRewardDisableList()){
                if (AutoRetryDisableConfig.isRewardAutoRetryDisabled(this.adUnitId)) {
                    rewardedAd.setExtraParameter("disable_auto_retries", "true");
                    if(ProviderRegistry.enabled) {
                        String um = "激励 extra-设置单广告位disableAutoRetry ,adunit:" + this.adUnitId;
                    }
                }
            }else {
                if(hasRetryPolicy()){
                    boolean disableAutoRetry = this.retryPolicy.isAutoRetryDisabled();
                    if(disableAutoRetry){
                        rewardedAd.setExtraParameter("disable_auto_retries", "true");
                        String um = "激励 设置单广告位disableAutoRetry ,adunit:" + this.adUnitId;
                    }
                }
            }

            // Exceptions here are swallowed. isLoading is already true, so only the 65 s timeout
            // or an SDK callback ends this load.
            rewardedAd.loadAd();
        } catch (Exception exception) {

        }

    }

    /**
     * Sends the request event with the current retry count, then the load-start event.
     */
    public void trackRequest() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("s_moudle_version", "13.2.0.2");
            requestData.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Rewarded);
            requestData.put("s_ad_plan", "s_ad_plan_max");
            requestData.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", requestData);
            trackLoadStart();
        } catch (JSONException ignored) {
        }
    }



    /**
     * Cancelling first keeps at most one timeout pending. When it fires, it reports a failure and
     * clears isLoading without scheduling a retry, so a later SDK callback for the same request is
     * still handled by onAdLoaded or onAdLoadFailed.
     */
    public void startTimeout() {
        // remove prev timeout
        cancelTimeout();

        long timeout = TimeUnit.SECONDS.toMillis(65);
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutTask);
                timeoutTask = null;
                if (loadListener != null) {
                    loadListener.onRewardLoadFile(adUnitId, "jsdk=" + 20041 + " max request timeout!!! time is 65s");
                }
                isLoading = false;
                loadingStartTime = 0;
                JSONObject payload = new JSONObject();
                try {
                    payload.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
                } catch (Exception exception) {

                }
                reportLoadFailure(payload, "jsdk=" + 20041 + " max request timeout!!! time is 65s");
            }
        };
        mainHandler.postDelayed(timeoutTask, timeout);
    }

    /**
     * Safe to call when no timeout is pending; it clears the reference so startTimeout can create
     * a new task.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }


    //#endregion

}
