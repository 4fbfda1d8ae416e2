/*
 * Drives one MAX interstitial ad unit through load, show and close, and reports each step to the
 * GlDataManager event sinks. loadAd creates or reuses the MaxInterstitialAd, attaches this object
 * as its listeners (wrapped by MibeFenManager), arms a 65-second timeout and starts the SDK load.
 * The SDK callbacks below then update the shared state (isLoading, timestamps, counters,
 * lastAdInfo), notify the AdResult2, AdError2 and AdListener callbacks, and send analytics events.
 * A failed load can queue a backoff retry on the main-looper handler, and a closed ad can start
 * the next load when the retry config asks for it. Subclasses supply the ad unit id, tag, price
 * binding and load hooks, and floor prices arrive through a cached PositionListener.
 */
package adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.adstore.AdDataStore;
import app.adstore.DeviceInfo;
import app.adstore.StringUtil;
import app.flags.FeatureSwitches;

import app.ads.MaxMediationAdapter;
import ad.mediation.AdManager;
import app.report.AdStats;
import app.remoteconfig.AutoRetryDisableConfig;
import ads.floor.CorridorEcpmHelper;
import ads.mibefen.MibeFenManager;
import app.request.InterstitialRequest;
import listener.PositionListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.datareport.core.api.PeDataSDKEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three MAX listener interfaces, so a single object receives load and display
 * events, revenue events and creative-id events for its ad.
 */
public abstract class MaxInterstitialAdapter implements MaxAdListener, MaxAdRevenueListener, MaxAdReviewListener {

    // --- Shared ---
    public Activity activity = null;
    /**
     * Record passed to the last loadAd or show call, which reloadAd and the close-time reload
     * reuse. Its adUnitName and errorDetail feed several events, and when it is null those
     * tracking methods swallow the exception and send nothing.
     */
    public AdStats adInfo;
    /**
     * Replaced on every buildAdInfo call, so it describes whichever callback ran last; getRevenue
     * and getNetwork read from it.
     */
    AdStats lastAdInfo;
    /**
     * Set by loadAd only while no load is in flight, so an in-flight load keeps the callback that
     * started it.
     */
    protected AdResult2 loadListener;
    protected AdError2 showListener;
    protected com.dortara.ad.almax.base.AdListener adListener;
    /**
     * getAdTag runs during base-class construction, before any subclass field initializers have
     * run, so an implementation must not depend on the subclass's own fields.
     */
    protected final String adTag = getAdTag();

    // --- Auto retry config ---
    private InterstitialRequest retryConfig;
    /**
     * Retries scheduled since the last successful load. It sets the backoff in getRetryDelay and
     * is sent with every request event, and only onAdLoaded resets it, so a manual loadAd does not
     * restart the backoff.
     */
    protected int retryCount = 0;
    /**
     * Both the timeout task and the retry task are posted here and therefore run on the main
     * thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending retry runnable, or null when none is queued; loadAd and onAdLoaded remove it before
     * it can fire.
     */
    protected Runnable retryTask = null;

    // --- Composition: timeout ---
    protected Runnable timeoutTask = null;
    protected volatile boolean timeoutFired;

    protected volatile boolean canShow;

    // --- Ad sub-instance ---
    public String adUnitId;
    /**
     * Built lazily by the first loadAd, so the price, readiness and show paths treat null as
     * "nothing loaded yet".
     */
    protected MaxInterstitialAd interstitialAd;

    // --- Shared tracking fields ---
    public java.lang.Boolean isLoading;
    /**
     * Start of the load in flight, and 0 once it ends; a show during loading reports the time
     * elapsed since this stamp.
     */
    protected long loadStartTime;
    /**
     * Start of the most recent load attempt. No load outcome clears it, so a show that finds
     * nothing ready reports the time since the last attempt.
     */
    protected long defaultLoadStart;
    protected long showStartTime;
    protected long loadTime;
    /**
     * Message of the last load failure, cleared on success, and reported with shows that find
     * nothing ready.
     */
    protected String lastErrorMsg;
    /**
     * Creative id from onCreativeIdGenerated, sent with later events next to the SDK's own
     * creative id.
     */
    protected String creativeId;

    /**
     * Counts consecutive failures whose message contains the host string checked in
     * onAdLoadFailed; any other failure sets it back to 0.
     */
    protected int loadFailCount;
    protected java.lang.Boolean isReady;
    protected int retryTimes;
    /**
     * Last positive floor applied, -1 before any, and 0 after resetPrice.
     */
    protected double lastPrice;
    /**
     * Counts shows that found no ad ready and no load in flight. The count is added to the show
     * event from the fourth such show onward.
     */
    int defaultCount;
    int readyCount;
    int sceneCount;
    /**
     * Scene of the last show call, sent with click, display and tracking events.
     */
    public String sceneId;
    /**
     * Network of the last ad passed to buildAdInfo with a non-null ad, or "" before that.
     */
    String networkName;

    // --- Price callback ---
    private volatile double floorPrice = -1;
    /**
     * Built once by getPriceCallback and then reused, so every load binds the same listener
     * instance.
     */
    private PositionListener priceCallback;

    /**
     * All load and show state starts idle: no timestamps, no counters and no error. lastPrice uses
     * -1 to mean that no floor has been applied yet.
     */
    public MaxInterstitialAdapter() {
        this.isLoading = false;
        this.loadStartTime = 0;
        this.defaultLoadStart = 0;
        this.showStartTime = 0;
        this.loadTime = 0;
        this.lastErrorMsg = "";
        this.creativeId = "";
        this.loadFailCount = 0;
        this.isReady = false;
        this.retryTimes = 0;
        this.lastPrice = -1;
        this.defaultCount = 0;
        this.readyCount = 0;
        this.sceneCount = 0;
        this.sceneId = "default";
        this.networkName = "";
    }

    // ================================================================
    // Shared auto-retry
    // ================================================================

    private boolean hasRetryConfig() {
        return retryConfig != null;
    }

    /**
     * Clearing this.retryTask before reloadAd means loadAd finds no pending retry to cancel.
     * reloadAd does nothing until an activity and adInfo have been stored.
     */
    private Runnable getRetryTask() {
        Runnable retryTask = () -> {
            mainHandler.removeCallbacks(this.retryTask);
            this.retryTask = null;
            timeoutFired = true;

            reloadAd();
        };
        return retryTask;
    }

    // ================================================================
    // Shared composition: timeout
    // ================================================================

    private Runnable getTimeoutTask() {
        // Fires 65 s after startTimeout unless a load result or a new load cancels it first. It
        // reports a failure to the load callback and clears isLoading, so the next loadAd is
        // accepted instead of being rejected as a duplicate. Nothing here stops the SDK request,
        // so a late onAdLoaded still runs normally.
        Runnable timeoutTask = () -> {
            mainHandler.removeCallbacks(this.timeoutTask);
            this.timeoutTask = null;
            if (loadListener != null) {
                loadListener.onInterstitialLoadFail(adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
            }
            isLoading = false;
            loadStartTime = 0;

            // Only the ad unit is added here, because trackLoadFail adds the shared keys and the
            // message.
            JSONObject loadFailParam = new JSONObject();
            try {
                loadFailParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (Exception ignored) {
            }
            trackLoadFail(loadFailParam, "jsdk=10041 max request timeout!!! time is 65s");
        };
        return timeoutTask;
    }

    // ================================================================
    // Shared tracking
    // ================================================================


    protected void trackShowEnd() {
        // Show duration is now minus showStartTime; for example, a show at 10000 ms closed at
        // 25000 ms reports 15000. The stamp goes back to 0 only after the event has been sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_SHOW_TIME, System.currentTimeMillis() - this.showStartTime);
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.adUnitName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.errorDetail);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            jsonObject.put(PeDataSDKEvent.HS_AD_END_TYPE, "close");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_END, jsonObject);

            this.showStartTime = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Sends 1 as the ready flag only for the status "ready". show passes either "ready" or
     * "load_default".
     */
    protected void trackShowReady(String status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLAN, PeDataSDKEvent.AD_PLAN_MAX);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.errorDetail);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            jsonObject.put(PeDataSDKEvent.HS_AD_IS_READY, "ready".equals(status) ? 1 : 0);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_READY, jsonObject);

        } catch (Exception e) {
        }
    }

    /**
     * The start time is stamped before the event is built, so trackShowEnd can still measure the
     * duration if building the event fails.
     */
    protected void trackShowStart() {
        this.showStartTime = System.currentTimeMillis();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put(PeDataSDKEvent.HS_AD_NETWORK, networkName);
            jsonObject.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.errorDetail);
            jsonObject.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            jsonObject.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);

            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_SHOW_START, jsonObject);
        } catch (Exception ignored) {
        }
    }


    /**
     * Sends retryCount so that retry loads can be told apart from first loads. trackLoadStart
     * follows inside the same try block, so a JSON failure here skips it as well.
     */
    public void trackRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_moudle_version", "13.2.0.2");
            jsonObject.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            jsonObject.put("s_ad_plan", "s_ad_plan_max");
            jsonObject.put("s_ad_retry_num", retryCount);
            GlDataManager.thinking.eventTracking("s_ad_request_test", jsonObject);
            trackLoadStart();
        } catch (JSONException ignored) {
        }
    }


    // ================================================================
    // Retry config
    // ================================================================

    public void setRetryConfig(InterstitialRequest config) {
        // config must be non-null. enabled mirrors its reload-on-close flag, which is what
        // isEnabled reports.
        this.retryConfig = config;
        this.enabled = config.shouldReloadOnClose();
    }

    // ================================================================
    // Price helpers
    // ================================================================

    public void applyPrice(double price, double floor) {
        // Does nothing before the first load has created the ad, and a non-positive price or floor
        // skips that parameter. For example, (1.2, 0) sets only the first parameter and keeps the
        // old floor, while (1.2, 0.8) also sets lastPrice and floorPrice to 0.8, which the
        // load-end events then report.
        if (interstitialAd != null) {
            if (price > 0) {
                interstitialAd.setExtraParameter("mCv4b", String.valueOf(price));
            }
            if (floor > 0) {
                interstitialAd.setExtraParameter("jC7Fp", String.valueOf(floor));
                lastPrice = floor;
                this.floorPrice = floor;
            }
        }
    }

    /**
     * Hands the show to MibeFenManager together with lastAdInfo. A block with retry first starts a
     * reload and then reports a show error, while an error only reports.
     */
    public void showAfterBlockCheck() {
        MibeFenManager.showInterstitial(adTag, interstitialAd, lastAdInfo, new MibeFenManager.AdCallback() {
            @Override
            public void onAnalyzed(JSONObject adInfo) {
            }

            @Override
            public void onBlocked(boolean retry, JSONObject adInfo) {
                if (retry) {
                    reloadAd();
                }
                if (showListener != null) {
                    // buildAdInfo(null) replaces lastAdInfo with a record holding only the unit
                    // id, so getRevenue and getNetwork stop describing the loaded ad.
                    AdStats adStats = buildAdInfo(null);
                    showListener.onInterstitialAdShowError(adStats, "AH onBlocked");
                }
            }

            @Override
            public void onError(String msg) {
                if (showListener != null) {
                    AdStats adStats = buildAdInfo(null);
                    showListener.onInterstitialAdShowError(adStats, msg);
                }
            }
        });
    }

    // ================================================================
    // Template methods
    // ================================================================

    protected abstract void onLoadedInternal(MaxAd ad);

    /**
     * Both internal hooks run first in their SDK callbacks, while isLoading is still true and the
     * timeout is still armed.
     */
    protected abstract void onLoadFailedInternal(String adUnitId, MaxError error);


    /**
     * Called on every accepted loadAd with the cached listener, after the timeout is armed and
     * before the SDK load starts.
     */
    protected abstract void bindPriceCallback(PositionListener listener);

    /**
     * Maps a config record to this unit's ad unit id; loadAd and getAdUnitId depend on it.
     */
    protected abstract String getAdUnitIdFor(AdStats adInfo);

    protected abstract String getAdTag();

    /**
     * Stores the show context, then takes one of two paths: show the ready ad, or report "not
     * ready" to showListener. Either path sends s_ad_show_action and the ready and start tracking
     * events.
     */
    public void show(String sceneId, Activity activity, AdStats adInfo, AdError2 showListener, com.dortara.ad.almax.base.AdListener adListener) {
        // 一些状态中间变量
        this.activity = activity;
        this.adInfo = adInfo;
        this.showListener = showListener;
        this.adListener = adListener;
        this.sceneId = sceneId;

        // When ready, listeners are re-attached before showing. MibeFenManager screens the ad
        // first when it is open, and otherwise the ad is shown directly.
        if (interstitialAd != null && interstitialAd.isReady()) {
            // isReady records whether the last show or load check found an ad ready.
            isReady = true;
            interstitialAd.setListener(createAdListener());
            interstitialAd.setRevenueListener(this);

            if (MibeFenManager.isOpen()) {
                showAfterBlockCheck();
            } else {
                interstitialAd.showAd(activity);
            }

            // This event is sent right after the show is started, even when MibeFenManager later
            // blocks or fails it.
            JSONObject showEvenParam = new JSONObject();
            try {
                showEvenParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                showEvenParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, this.adUnitId);
                showEvenParam.put("s_ad_sceneid", this.sceneId);
                showEvenParam.put("s_moudle_version", "13.2.0.2");
                showEvenParam.put("s_ad_plan", "s_ad_plan_max");
                showEvenParam.put("s_ad_ready", "ready");
                showEvenParam.put("s_net_work", this.networkName);
                // The strategy string is split on ">" into high and low prices; for example,
                // "5.0>2.5" gives highprice 5.0 and lowprice 2.5. Java's split drops trailing
                // empty parts, so "5.0>" yields a single element and neither key is added.
                String maxPriceStorageStrategy = MaxMediationAdapter.getInstance().getInterEcpmDiff();
                if (StringUtil.isNotEmpty(maxPriceStorageStrategy) && maxPriceStorageStrategy.contains(">")) {
                    String[] ary = maxPriceStorageStrategy.split(">");
                    if (ary.length > 1) {
                        showEvenParam.put("s_ad_lowprice", ary[1]);
                        showEvenParam.put("s_ad_highprice", ary[0]);
                    }
                }
                // At this point loadTime holds the elapsed load milliseconds computed in
                // onAdLoaded.
                showEvenParam.put("s_ad_loadingtime", this.loadTime);
                // The network type is stored in AdDataStore before s_network_state is read back
                // from it.
                AdDataStore.getInstance().setAdTag(DeviceInfo.getNetworkType(activity));
                showEvenParam.put("s_network_state", AdDataStore.getInstance().getPageName());
                showEvenParam.put("s_ad_loadnum", "plan0");
                showEvenParam.put("s_ad_userway", AdDataStore.getInstance().getString2("s_ad_numway", "n"));
                // The show counter lives on the MaxMediationAdapter singleton, so it is shared by
                // all units and grows on every show attempt, ready or not.
                MaxMediationAdapter.getInstance().adLoadCount++;
                showEvenParam.put("s_ad_show_times", MaxMediationAdapter.getInstance().adLoadCount);
                // Number of ready interstitial units at the time of this show, from getCacheNum.
                showEvenParam.put("s_ad_cache_num", getCacheNum());
                GlDataManager.thinking.eventTracking("s_ad_show_action", showEvenParam);
                trackShowReady("ready");
                trackShowStart();

            } catch (JSONException e) {

            }
            return;
        } else {
            isReady = false;
            // A show with nothing ready keeps the timeout of a load in flight and any queued retry.
            if (!isLoading) {
                cancelTimeout();
            }
            if (showListener != null) {
                // This rebuilds lastAdInfo without ad data before the error callback receives it.
                AdStats adInfo1 = buildAdInfo(null);
                showListener.onInterstitialAdShowError(adInfo1, "max interstitial ad not ready!");
            }

            JSONObject showEventParams = new JSONObject();
            try {
                showEventParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
                showEventParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, this.adUnitId);
                showEventParams.put("s_moudle_version", "13.2.0.2");
                showEventParams.put("s_ad_sceneid", this.sceneId);
                AdDataStore.getInstance().setAdTag(DeviceInfo.getNetworkType(activity));
                showEventParams.put("s_network_state", AdDataStore.getInstance().getPageName());

                // While a load is in flight, the loading time is measured from loadStartTime; for
                // example, a start at 1000 and a show at 4000 reports 3000.
                if (this.isLoading) {
                    showEventParams.put("s_ad_ready", "loading");
                    showEventParams.put("s_ad_loadingtime", System.currentTimeMillis() - this.loadStartTime);
                } else {
                    showEventParams.put("s_ad_ready", "default");
                    // The value is reported only once it exceeds 3, that is, from the fourth
                    // default show on.
                    defaultCount++;
                    if (defaultCount > 3) {
                        showEventParams.put("s_ad_default", defaultCount);
                    }
                    // If no load has ever started, defaultLoadStart is 0 and this reports the raw
                    // current time in milliseconds.
                    showEventParams.put("s_ad_loadingtime", System.currentTimeMillis() - this.defaultLoadStart);
                    showEventParams.put("s_ad_msg", this.lastErrorMsg);
                }
                showEventParams.put("s_ad_userway", AdDataStore.getInstance().getString2("s_ad_numway", "n"));
                MaxMediationAdapter.getInstance().adLoadCount++;

                showEventParams.put("s_ad_show_times", MaxMediationAdapter.getInstance().adLoadCount);
                showEventParams.put("s_ad_plan", "s_ad_plan_max");
                showEventParams.put("s_net_work", networkName);
                showEventParams.put("s_ad_loadnum", "plan0");

                GlDataManager.thinking.eventTracking("s_ad_show_action", showEventParams);
                trackShowReady("load_default");
                trackShowStart();
            } catch (JSONException e) {
            }
        }
    }

    // ================================================================
    // Shared methods
    // ================================================================

    public void startTimeout() {
        // Cancelling first keeps at most one timeout pending, so a restarted load gets a full 65
        // s.
        cancelTimeout();
        long timeoutMs = java.util.concurrent.TimeUnit.SECONDS.toMillis(65L);
        timeoutTask = getTimeoutTask();
        mainHandler.postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * Safe to call repeatedly; after the first call, timeoutTask is null and later calls do
     * nothing.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Triggered by onPositionReleased; it writes a floor of "0" and does nothing before the ad
     * instance exists.
     */
    public void resetPrice() {
        if (interstitialAd != null) {
            interstitialAd.setExtraParameter("jC7Fp", String.valueOf(0));
            lastPrice = 0;
            this.floorPrice = 0;
        }
    }

    /**
     * lastAdInfo.ecpm holds the SDK's per-impression revenue, and multiplying by 1000 gives a
     * per-thousand value; for example, 0.002 becomes 2.0. The result is 0 before any ad info
     * exists.
     */
    public double getRevenue() {
        if (lastAdInfo == null) return 0;
        return lastAdInfo.ecpm * 1000;
    }

    /**
     * Starts at 1 and adds one for each of the four unit singletons whose ad is ready, so the
     * result ranges from 1 to 5; with Main and Backup ready it returns 3.
     */
    protected int getCacheNum() {
        int cacheNum = 1;
        if (BackupInterstitialUnit.getInstance().isAdReady()) {
            cacheNum = cacheNum + 1;
        }
        if (LeadInterstitialUnit.getInstance().isAdReady()) {
            cacheNum = cacheNum + 1;
        }
        if (MainInterstitialUnit.getInstance().isAdReady()) {
            cacheNum = cacheNum + 1;
        }
        if (FourthInterstitialUnit.getInstance().isAdReady()) {
            cacheNum = cacheNum + 1;
        }
        return cacheNum;
    }

    /**
     * Created on first use and then cached. onPositionChanged(1.5, 0.9) becomes applyPrice(1.5,
     * 0.9), and a release becomes resetPrice.
     */
    protected PositionListener getPriceCallback() {

        if (priceCallback == null) {
            priceCallback = new PositionListener() {
                @Override
                public void onPositionChanged(double cpmFirstRaw, double cpmSecondRaw) {
                    applyPrice(cpmFirstRaw, cpmSecondRaw);
                }

                @Override
                public void onPositionReleased() {
                    resetPrice();
                }
            };
        }
        return priceCallback;
    }

    // ================================================================
    // MaxAdListener
    // ================================================================

    public MaxAdListener createAdListener() {
        // MibeFenManager wraps this adapter as the ad listener. Its analysis and block reports are
        // sent with s_ad_highprice set to getRevenue()/100; for example, a revenue of 0.002 gives
        // 2.0/100 = 0.02.
        return MibeFenManager.wrapInterstitialListener(interstitialAd, this, new MibeFenManager.AnalyzeListener(new MibeFenManager.AdCallback() {

            @Override
            public void onAnalyzed(JSONObject adInfo) {
                try {
                    // A null report is replaced with an empty object so that the event is still
                    // sent.
                    if (adInfo == null) adInfo = new JSONObject();
                    adInfo.put("s_ad_highprice", getRevenue() / 100);
                    MibeFenManager.reportEvent("s_ad_ah_report", adInfo);
                } catch (Exception e) {
                }
            }

            @Override
            public void onBlocked(boolean retry, JSONObject adInfo) {
                try {
                    if (adInfo == null) adInfo = new JSONObject();
                    adInfo.put("s_ad_highprice", getRevenue() / 100);
                    MibeFenManager.reportEvent("s_ad_ah_block", adInfo);
                } catch (Exception e) {
                }
                // A block marked for retry starts a reload after the block event has been sent.
                if (retry) {
                    reloadAd();
                }
            }

            @Override
            public void onError(String msg) {
            }

        }));
    }


    // ================================================================
    // Ad info helpers
    // ================================================================

    public String getNetwork() {
        // Returns "" before any ad info exists; otherwise the network name recorded by the last
        // buildAdInfo.
        if (lastAdInfo == null) return "";
        return this.lastAdInfo.adUnitName;
    }

    /**
     * The delay is 2^min(7, retryCount) seconds. onAdLoadFailed increments retryCount before
     * calling this, so the retries wait 2, 4, 8 s and so on, capped at 128 s from the seventh
     * retry onward.
     */
    protected long getRetryDelay() {
        return java.util.concurrent.TimeUnit.SECONDS.toMillis(
                (long) Math.pow(2, Math.min(7, retryCount)));
    }

    /**
     * Always replaces lastAdInfo with a new record. With an ad, it copies the unit, network,
     * placement and both creative ids, and it sets ecpm only when revenue is not -1. With null,
     * only requestId is set, to the stored adUnitId.
     */
    public AdStats buildAdInfo(MaxAd ad) {
        lastAdInfo = new AdStats();
        lastAdInfo.adType = AdStats.AdFormat2.interAd;

        if (ad != null) {
            lastAdInfo.requestId = ad.getAdUnitId();
            lastAdInfo.adUnitName = ad.getNetworkName();
            // Also updates networkName as a side effect, which the show and tracking events read
            // later.
            networkName = ad.getNetworkName();
            lastAdInfo.errorDetail = ad.getNetworkPlacement();
            if (ad.getRevenue() != -1) {
                lastAdInfo.ecpm = ad.getRevenue();
            }
            lastAdInfo.adSource = creativeId;
            lastAdInfo.adLabel = ad.getCreativeId();
        } else {
            lastAdInfo.requestId = adUnitId;
        }
        return lastAdInfo;
    }

    /**
     * Returns false before the first load has created the ad.
     */
    public Boolean isAdReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }


    /***** from interface MaxAdListener *****/
    @Override
    public void onAdClicked(MaxAd ad) {
        // buildAdInfo runs before the click callback, so lastAdInfo describes the clicked ad.
        AdStats adInfo = buildAdInfo(ad);
        if (showListener != null) showListener.onInterstitialAdClicked(adInfo);

        JSONObject clickEvenParam = new JSONObject();
        try {
            clickEvenParam.put("s_moudle_version", "13.2.0.2");
            clickEvenParam.put("s_ad_plan", "s_ad_plan_max");
            clickEvenParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);

            clickEvenParam.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            clickEvenParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            clickEvenParam.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            clickEvenParam.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            clickEvenParam.put("s_ad_plan", "s_ad_plan_max");
            clickEvenParam.put("s_ad_sceneid", sceneId);

            GlDataManager.thinking.eventTracking("s_ad_click", clickEvenParam);
            // trackClick runs inside the same try block, so a JSON failure before it skips the
            // click tracking event as well.
            trackClick(ad);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        AdStats adInfo = buildAdInfo(ad);
        // The SDK's error message is passed straight through to showListener and to the
        // s_ad_show_fail event.
        if (showListener != null) showListener.onInterstitialAdShowError(adInfo, error.getMessage());

        JSONObject showFailEvenParam = new JSONObject();
        try {
            showFailEvenParam.put("s_moudle_version", "13.2.0.2");
            showFailEvenParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            showFailEvenParam.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            showFailEvenParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            showFailEvenParam.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            showFailEvenParam.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            showFailEvenParam.put("s_ad_msg", error.getMessage());
            showFailEvenParam.put("s_ad_plan", "s_ad_plan_max");
            showFailEvenParam.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_fail", showFailEvenParam);
        } catch (JSONException e) {

        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // lastAdInfo and networkName are refreshed from the displayed ad before showListener is
        // told the show succeeded.
        AdStats adInfo = buildAdInfo(ad);
        if (showListener != null) showListener.onInterstitialAdShowSuccess(adInfo);

        JSONObject showSuccessEvenParam = new JSONObject();
        try {
            showSuccessEvenParam.put("s_moudle_version", "13.2.0.2");
            showSuccessEvenParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            showSuccessEvenParam.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            showSuccessEvenParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            showSuccessEvenParam.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            showSuccessEvenParam.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);

            showSuccessEvenParam.put("s_ad_plan", "s_ad_plan_max");
            showSuccessEvenParam.put("s_ad_sceneid", sceneId);
            GlDataManager.thinking.eventTracking("s_ad_show_success", showSuccessEvenParam);

        } catch (JSONException e) {

        }

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdStats adInfo = buildAdInfo(ad);
        // The order on close is: notify showListener, send s_ad_closed, send the show-end event,
        // and then optionally start the next load.
        if (showListener != null) showListener.onInterstitialAdClosed(adInfo);

        JSONObject closedEvenParam = new JSONObject();
        try {
            closedEvenParam.put("s_moudle_version", "13.2.0.2");
            closedEvenParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            closedEvenParam.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            closedEvenParam.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            closedEvenParam.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());
            closedEvenParam.put(PeDataSDKEvent.S_AD_Key_AdReiw_CreateId, creativeId);
            // This adInfo is the local record just built from the closed ad, which shadows the
            // field of the same name.
            adInfo.fillJson(closedEvenParam);
            closedEvenParam.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_closed", closedEvenParam);
        } catch (JSONException e) {

        }
        // trackShowEnd reads the adInfo field, not the local record above.
        trackShowEnd();

        // The reload reuses the stored listeners and needs a prior show or load to have set the
        // activity and adInfo.
        if (this.adInfo != null && this.activity != null && hasRetryConfig() && retryConfig.shouldReloadOnClose()) {
            loadAd(this.activity, this.adInfo, loadListener, adListener);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        // The subclass hook runs before isLoading is cleared and before the failure is reported.
        onLoadFailedInternal(adUnitId, error);

        isLoading = false;
        loadStartTime = 0;
        // Cancelling here keeps the timeout from reporting a second failure for this load.
        cancelTimeout();
        if (loadListener != null) {
            loadListener.onInterstitialLoadFail(adUnitId, error.getMessage());
        }
        if (error.getMessage().contains("ms.applovin.com")) {
            loadFailCount++;
        } else {
            loadFailCount = 0;
        }
        JSONObject loadFailParams = new JSONObject();
        try {
            loadFailParams.put("s_ad_load_fail_num_test", String.valueOf(loadFailCount));
            loadFailParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            // lastErrorMsg is stored inside the try block, just before it is reported, so the next
            // show that finds nothing ready can include it.
            lastErrorMsg = error.getMessage();
            trackLoadFail(loadFailParams, lastErrorMsg);
            trackLoadFailEnd(error);
        } catch (JSONException e) {

        }

        // Shared retry
        if (hasRetryConfig() && retryConfig.getMaxRetryCount() > 0) {
            // Retries continue only while retryCount is below the configured maximum. For example,
            // with a maximum of 3, failures one to three queue retries after 2, 4 and 8 s, and a
            // fourth failure queues none until a success resets retryCount.
            if (!hasRetryConfig() || retryCount < retryConfig.getMaxRetryCount()) {
                retryCount++;
                long delayMs = getRetryDelay();
                retryTask = getRetryTask();
                // The retry is posted on the main handler; a loadAd before it fires removes it.
                mainHandler.postDelayed(retryTask, delayMs);
            }
        }
    }


    @Override
    public void onAdLoaded(MaxAd ad) {

        // The subclass hook runs before any state is reset or listeners are told.
        onLoadedInternal(ad);

        // Clears every failure counter, because the next failure starts a fresh backoff.
        retryTimes = 0;
        isLoading = false;
        loadStartTime = 0;
        retryCount = 0;
        loadFailCount = 0;
        lastErrorMsg = "";
        // The pending retry is removed so that it does not start a redundant load over the ad that
        // is now ready.
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }
        cancelTimeout();
        // lastAdInfo and networkName are refreshed before the listeners receive the record.
        AdStats adinfo = buildAdInfo(ad);

        // loadTime holds the start timestamp from loadAd until this point. It becomes elapsed
        // milliseconds here, and show() reports it as s_ad_loadingtime.
        loadTime = System.currentTimeMillis() - loadTime;
        if (loadListener != null) {
            loadListener.onInterstitialLoadSuccess(adinfo);
        }
        if (adListener != null) {
            adListener.adReadyNotify(adinfo);
        }

        JSONObject loadSuccessParams = new JSONObject();
        try {
            loadSuccessParams.put("s_moudle_version", "13.2.0.2");
            loadSuccessParams.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            loadSuccessParams.put(PeDataSDKEvent.S_AD_Key_AdSource, ad.getNetworkName());
            loadSuccessParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
            loadSuccessParams.put(PeDataSDKEvent.S_AD_Key_CreateId, ad.getCreativeId());

            loadSuccessParams.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_success", loadSuccessParams);

            // Sends the load-end event with status 1, latencies and the eCPM.
            trackLoadSuccessEnd(ad);
        } catch (JSONException e) {

        }

    }


    @Override
    public void onAdRevenuePaid(MaxAd ad) {

        // adListener is told about revenue even when the SDK reports -1, and all later reporting
        // is skipped in that case.
        AdStats adInfo = buildAdInfo(ad);
        if (this.adListener != null) {
            this.adListener.adRevenue(adInfo);
        }
        try {
            // "EN" is used as the country when no activity is stored, because the SDK
            // configuration is read only through an activity.
            String country = "EN";
            if (this.activity != null) {
                AppLovinSdk sdk = AppLovinSdk.getInstance(this.activity);
                AppLovinSdkConfiguration configuration = sdk.getConfiguration();
                country = configuration.getCountryCode();
            }

            if (ad.getRevenue() == -1) {
                return;
            }
            GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue",
                    ad.getRevenue(), country, ad.getNetworkName(), ad.getAdUnitId(),
                    ad.getFormat().getLabel(), ad.getNetworkPlacement(), ad.getCreativeId(), creativeId);
            trackRevenue(ad);
            Map<String, String> map = new HashMap();
            map.put("country", country);
            // ecpm_payload is revenue times 1000; for example, 0.0025 becomes 2.5.
            map.put("ecpm_payload", String.valueOf(ad.getRevenue()*1000));
            map.put("ad_plan", "max");
            GlDataManager.appsflyer.adRevenue(map, ad.getNetworkName(), ad.getRevenue());
        } catch (Exception e) {
        }

    }


    /***** from interface MaxAdReviewListener *****/
    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        // Kept until the next generated id and attached to every later event and buildAdInfo
        // record.
        this.creativeId = creativeId;
    }


    // ================================================================
    // Public API - loadAd
    // ================================================================

    public void loadAd(Activity activity, AdStats adStats, AdResult2 adLoadCallback, com.dortara.ad.almax.base.AdListener adListener) {
        // ---- Shared state ----
        this.adInfo = adStats;
        // configKey copies the unit id that this load targets.
        this.adUnitId = getAdUnitIdFor(adStats);
        this.configKey = this.adUnitId;
        this.activity = activity;
        // Listeners are replaced only when no load is in flight, so a rejected duplicate load
        // cannot redirect the results of the current load.
        if (!isLoading) {
            this.loadListener = adLoadCallback;
            this.adListener = adListener;
        }

        // The hook runs before the readiness and in-flight checks, so it also runs for calls that
        // are then rejected.
        onBeforeLoad();

        // ---- Pre-load checks ----
        if (isAdReady()) {
            // An ad that is already loaded counts as success straight away, with the stored adInfo
            // rather than a fresh record. It is then logged through the load-fail-test event with
            // the 10011 reason, and isReady is set only when a callback was passed.
            if (adLoadCallback != null) {
                isReady = true;
                adLoadCallback.onInterstitialLoadSuccess(adInfo);
            }
            JSONObject loadFailParams = new JSONObject();
            try {
                loadFailParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
            }
            String log11 = "jsdk=10011 max interstitial ad is ready, not to reload";
            trackLoadFail(loadFailParams, log11);
            return;
        }

        // A second load while one is in flight is rejected and the caller gets a failure callback.
        // The in-flight load keeps its own listener, which is not replaced while a load is in
        // flight.
        if (isLoading) {
            if (adLoadCallback != null) {
                adLoadCallback.onInterstitialLoadFail(adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
            }
            JSONObject loadFailParams = new JSONObject();
            try {
                loadFailParams.put(PeDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
            } catch (JSONException e) {
            }
            String log11 = "jsdk=10031 max interstitial ad is loading, this call to load is invalid";
            // The rejection is logged as well, with the 10031 reason.
            trackLoadFail(loadFailParams, log11);
            return;
        }

        // Create instance
        if (interstitialAd == null){
            // The first load builds the ad for the unit id chosen above.
            interstitialAd = new MaxInterstitialAd(adUnitId);
        }else {
            // The rebuild flag is consumed here: the old ad is destroyed and replaced once, then
            // the flag is cleared so later loads reuse the new instance. adStats must be non-null
            // with that nested config present.
            if (adStats.rewardSettings.config.enabled){
                interstitialAd.destroy();
                interstitialAd = new MaxInterstitialAd(adUnitId);
                adStats.rewardSettings.config.enabled = false;
            }
        }
        // Listeners are attached on every load because each load may use a new instance.
        interstitialAd.setListener(createAdListener());
        interstitialAd.setRevenueListener(this);
        interstitialAd.setAdReviewListener(this);

        // ---- Shared: set loading, tracking ----
        this.isLoading = true;
        // All three timestamps are taken at the same moment. loadStartTime is cleared when the
        // load ends, defaultLoadStart is kept, and onAdLoaded turns loadTime into elapsed time.
        loadStartTime = System.currentTimeMillis();

        this.defaultLoadStart = System.currentTimeMillis();
        this.loadTime = System.currentTimeMillis();

        // Sends the request event and the load-start event before the timeout is armed.
        trackRequest();

        startTimeout();
        // A pending retry is removed because this load replaces it; a firing retry has already
        // cleared the field before calling in here.
        if (retryTask != null) {
            mainHandler.removeCallbacks(retryTask);
            retryTask = null;
        }

        // ---- Hook: bind price callback ----
        bindPriceCallback(getPriceCallback());

        // ---- Max-specific: set extra parameter and load ----
        try {
            // When any per-unit disable list exists, it alone decides, so a unit missing from the
            // list gets no flag even if the retry config disables auto retries.
            if (AutoRetryDisableConfig.hasInterstitialDisableList()) {
                if (AutoRetryDisableConfig.isInterstitialAutoRetryDisabled(adUnitId)) {
                    interstitialAd.setExtraParameter("disable_auto_retries", "true");
                }
            } else {
                if (hasRetryConfig() && retryConfig.isAutoRetryDisabled()) {
                    interstitialAd.setExtraParameter("disable_auto_retries", "true");
                }
            }
            // If this throws, the exception is swallowed and isLoading stays true until the armed
            // timeout reports the failure.
            this.interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }


    /**
     * Subclass hook that runs on every loadAd call, before any check.
     */
    protected abstract void onBeforeLoad();


    /**
     * Adds the shared keys and the message to the caller's object, then sends it as
     * s_ad_load_fail_test.
     */
    protected void trackLoadFail(JSONObject loadFailParam, String errMsg) {
        try {
            loadFailParam.put("s_moudle_version", "13.2.0.2");
            loadFailParam.put(PeDataSDKEvent.S_AD_Key_AdType, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            loadFailParam.put("s_ad_msg", errMsg);
            loadFailParam.put("s_ad_plan", "s_ad_plan_max");
            GlDataManager.thinking.eventTracking("s_ad_load_fail_test", loadFailParam);

        } catch (JSONException e) {

        }

    }

    /**
     * Does nothing until loadAd or show has stored an activity and adInfo, and it reuses the
     * current listeners.
     */
    public void reloadAd() {
        if (this.adInfo != null && this.activity != null) {
            loadAd(this.activity, this.adInfo, loadListener, adListener);
        }

    }

    /**
     * The placement and unit are taken from the clicked ad itself, not from the stored fields.
     */
    protected void trackClick(MaxAd ad) {
        JSONObject params = new JSONObject();

        try {
            params.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_CLICK, params);
        } catch (Exception ignored) {
        }

    }

    /**
     * The revenue value is sent with a fixed "USD" currency code.
     */
    protected void trackRevenue(MaxAd ad) {
        JSONObject params = new JSONObject();

        try {
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, ad.getNetworkPlacement());
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            params.put(PeDataSDKEvent.HS_AD_VALUE, ad.getRevenue());
            params.put(PeDataSDKEvent.HS_AD_CURRENCY_CODE, "USD");
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_IMPRESSION_REVENUE, params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Status 0 marks a failed load. The floor is whatever applyPrice or resetPrice last set, or -1
     * if neither has run.
     */
    protected void trackLoadFailEnd(MaxError error) {
        JSONObject params = new JSONObject();

        try {
            List segments = AdDataStore.getInstance().getSegmentList();
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_PLAN, PeDataSDKEvent.AD_PLAN_MAX);
            params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 0);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            params.put(PeDataSDKEvent.HS_AD_KEYWORD, segments == null ? "n" : segments.toString());
            params.put(PeDataSDKEvent.HS_AD_REQUEST_LATENCY, error.getRequestLatencyMillis());
            // A waterfall latency of -1 means the error carried no waterfall.
            params.put(PeDataSDKEvent.HS_AD_WATERFALL_LATENCY, error.getWaterfall() == null ? -1L : error.getWaterfall().getLatencyMillis());
            params.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo == null ? "" : adInfo.adUnitName);
            params.put(PeDataSDKEvent.HS_AD_FLOOR_PRICE, this.floorPrice);
            params.put("ad_adunit_rprm", AdDataStore.getInstance().placement);
            AdDataStore.getInstance().putSegments(params);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
        } catch (Exception ignored) {
        }

    }

    /**
     * eCPM is revenue times 1000, rounded half-up to 5 decimals; for example, 0.0012345678 becomes
     * "1.23457".
     */
    protected void trackLoadSuccessEnd(MaxAd ad) {
        JSONObject params = new JSONObject();

        try {
            List segments = AdDataStore.getInstance().getSegmentList();
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_LOAD_STATUS, 1);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, ad.getAdUnitId());
            params.put(PeDataSDKEvent.HS_AD_KEYWORD, segments == null ? "n" : segments.toString());
            params.put(PeDataSDKEvent.HS_AD_REQUEST_LATENCY, ad.getRequestLatencyMillis());
            params.put(PeDataSDKEvent.HS_AD_WATERFALL_LATENCY, ad.getWaterfall() == null ? -1L : ad.getWaterfall().getLatencyMillis());
            params.put(PeDataSDKEvent.HS_AD_NETWORK, ad.getNetworkName());
            params.put(PeDataSDKEvent.HS_AD_FLOOR_PRICE, this.floorPrice);
            params.put("ad_adunit_rprm", AdDataStore.getInstance().placement);
            AdDataStore.getInstance().putSegments(params);
            double revenue = ad.getRevenue();
            BigDecimal ecpm = BigDecimal.valueOf(revenue * 1000);
            params.put(PeDataSDKEvent.HS_AD_ECPM, ecpm.setScale(5, RoundingMode.HALF_UP).toString());
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_END, params);
        } catch (Exception ignored) {
        }

    }


    /**
     * Needs adInfo to be non-null; otherwise the exception is swallowed and no load-start event is
     * sent.
     */
    public void trackLoadStart() {
        JSONObject params = new JSONObject();

        try {
            params.put("s_moudle_version", "13.2.0.2");
            params.put("s_ad_plan", "s_ad_plan_max");
            params.put(PeDataSDKEvent.HS_AD_TYPE, PeDataSDKEvent.S_AD_Value_AdType_Insert);
            params.put(PeDataSDKEvent.HS_AD_NETWORK, adInfo.adUnitName);
            params.put(PeDataSDKEvent.HS_AD_PLACEMENT, adInfo.errorDetail);
            params.put(PeDataSDKEvent.HS_AD_UNIT_ID, adUnitId);
            params.put(PeDataSDKEvent.HS_AD_SCENE_ID, sceneId);
            params.put("ad_adunit_rprm", AdDataStore.getInstance().placement);
            GlDataManager.HSData.hseventTracking(PeDataSDKEvent.HS_AD_LOAD_START, params);
        } catch (Exception e) {
        }

    }


    // ================================================================
    // The unit as the selectors and strategies see it (Main, Backup, Lead and FourthInterstitialUnit)
    // ================================================================

    /** Ad unit id of the last load; a closed ad's requestId is matched against it. */
    public String configKey;
    /** Set from the retry config: the unit reloads by itself when its ad closes. */
    public boolean enabled;
    /** Failed loads since the last paid event; the floor price eases off with it. */
    protected int failCount;
    private int showCount;

    public String getAdUnitId() {
        // Before its first load, the unit's id is the one that the ad config names for it.
        AdStats config = AdManager.getInstance().adConfig;
        // Once a load has run, the stored id wins even if the config changes later.
        return adUnitId == null && config != null ? getAdUnitIdFor(config) : adUnitId;
    }

    /**
     * Same value as isAdReady: false until a load has created an ad that the SDK reports ready.
     */
    public boolean isReady() {
        return isAdReady();
    }

    /** eCPM of the last ad, per thousand impressions. */
    public double getEcpm() {
        return getRevenue();
    }

    /** Network name of the last ad. */
    public String getAd() {
        return getNetwork();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns -1 until a positive floor is applied, and 0 after resetPrice.
     */
    public double getFloorEcpm() {
        return floorPrice;
    }

    public void recordShow() {
        showCount++;
    }

    public void resetShowCount() {
        showCount = 0;
    }

    /**
     * Besides storing the retry config, this also updates enabled from it.
     */
    public void setRequest(InterstitialRequest request) {
        setRetryConfig(request);
    }

    /**
     * Only failCount is reset here; retryCount and loadFailCount are left as they are.
     */
    public void onPaidEvent() {
        failCount = 0;
    }

    /**
     * The interstitial floor corridor of the A/B key that is on, if any: factor scales the last
     * shown eCPM and maxFailCount is the failure count from which the fail factor applies.
     */
    protected void applyCorridor(double factor, int maxFailCount, PositionListener listener) {
        // The first enabled switch wins, in the order written, and if none is enabled nothing is
        // applied here. One branch casts factor to an int of at least 1, so 2.7 becomes 2 and 0.5
        // becomes 1; one branch also passes a fixed 0.9.
        if (FeatureSwitches.isFs14007Enabled()) {
            CorridorEcpmHelper.applyCorridorAdEcpm(adUnitId, factor, factor, maxFailCount, failCount, listener);
        } else if (FeatureSwitches.isFs14006Enabled()) {
            CorridorEcpmHelper.applyCorridorBaseEcpm(adUnitId, factor, factor, 0.9, maxFailCount, failCount, listener);
        } else if (FeatureSwitches.isFs10002Or10012Enabled()) {
            CorridorEcpmHelper.applyEcpmCorridor(adUnitId, (int) Math.max(1, factor), maxFailCount, failCount, listener);
        } else if (FeatureSwitches.isFs11003Enabled() || FeatureSwitches.isFs12002Enabled()
                || FeatureSwitches.isFs14002Enabled() || FeatureSwitches.isFs14003Enabled()) {
            CorridorEcpmHelper.applyFloorEcpmCorridor(adUnitId, factor, maxFailCount, failCount, listener);
        } else if (FeatureSwitches.isFs12003Enabled()) {
            CorridorEcpmHelper.applyEcpmCorridorWithLimit(adUnitId, factor, maxFailCount, failCount, listener);
        }
    }
}
