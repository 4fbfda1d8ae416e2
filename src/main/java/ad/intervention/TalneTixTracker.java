/*
 * Forwards the lifecycle of full-screen ads (show, click, close, failure) to several SDK
 * singletons that time the ad page, track its status and count escape behaviour. Each public
 * method first turns the AdStats into an AdqWAdConfig through AdConfigMapper. onAdShow starts the
 * shared per-ad state: the current config, show timing, the close timer and escape tracking.
 * onAdClosed or onAdFailed then winds that state down. A static block wires two listeners so that
 * a close-timer callback or an auto-close status finishes the top ad Activity on the main thread.
 */
package ad.intervention;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.adstore.AdDataStore;

import app.analytics.AdConfigMapper;

import app.report.AdStats;

import app.talnetix.TalneTixSdkInit;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.adold.ad.ADStatusHelper;
import com.fenletra.sdk.adold.ad.AdStatus;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.intervention.adtime.AdTimeManager;
import com.unity3d.player.App;

import talnetix.closepage.CloseAdPageController;

/**
 * 广告质量追踪。
 */
public abstract class TalneTixTracker {

    /** Closes an ad page that stays open too long. */
    private static final CloseAdPageController closeAdPageController = new CloseAdPageController();

    static {
        // The listener ignores delayTime and networkName, so any callback from the controller
        // closes the top ad page.
        closeAdPageController.setListener((delayTime, networkName) -> closeTopAdPage());
        // Registered once, when the class is first initialised. Of all statuses the helper
        // reports, only the two auto-close ones act here.
        ADStatusHelper.getInstance().registerListener((adStatus, adConfig) -> {
            if (adStatus == AdStatus.ON_AUTO_CLOSE_REWARD_AD || adStatus == AdStatus.ON_AUTO_CLOSE_INTERSTITIAL_AD) {
                closeTopAdPage();
            }
        });
    }

    /**
     * Posts to the main looper so the Activity lookup and finish() run on the UI thread, whichever
     * thread the listener fires on.
     */
    private static void closeTopAdPage() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity adPage = getTopAdActivityFromAppContext();
            if (adPage != null) adPage.finish();
        });
    }

    private static AdqWAdConfig toWadConfig(AdStats config) {
        return AdConfigMapper.toAdqConfig(config);
    }

    /**
     * Returns null when App.mAppContext is not an App instance; a null context also gives null,
     * because instanceof is false for null.
     */
    public static Activity getTopAdActivityFromAppContext() {
        Context appContext = App.mAppContext;
        return appContext instanceof App
                ? ((App) appContext).getTopAdActivity()
                : null;
    }

    /**
     * Has no body, so calls have no effect.
     */
    public static void onAdEvent(String event, String propsJson) {
    }

    public static void setClickConfig(AdStats adStats) {
        TalneTixSdkInit.getInstance().setClickBannerWAdConfig(toWadConfig(adStats));
    }

    public static void setFailedConfig(AdStats adStats, String errorInfo) {
        TalneTixSdkInit.getInstance().setShowBannerWAdConfigForFailed(toWadConfig(adStats), errorInfo);
    }

    public static void setShowConfig(AdStats adStats) {
        TalneTixSdkInit.getInstance().setShowBannerWAdConfig(toWadConfig(adStats));
    }

    /**
     * Bumps the click counter, records the click on the page timer and notifies the status helper.
     * toWadConfig is called twice here, giving two separately mapped configs.
     */
    public static void onAdClick(AdStats adStats, String adHost) {
        TalneTixManager.getInstance().setAdClicks();
        AdTimeManager.getInstance().clickAdPage(toWadConfig(adStats));
        ADStatusHelper.getInstance().onAdClicked(toWadConfig(adStats));
    }

    /**
     * The order matters: the page timer is closed and the close timer cancelled first, then the
     * timing values are copied into adStats, and only afterwards is AdTimeManager reset, so the
     * copied durations come from this ad.
     */
    public static void onAdClosed(AdStats adStats) {
        AdTimeManager.getInstance().closeAdPage(toWadConfig(adStats), false);
        closeAdPageController.closeAdPage();
        ADStatusHelper.getInstance().onAdClosed();
        TalneTixSdkInit.getInstance().setShowAdForInterstitialOrReward(false, "onAdClosed");
        // Any exception while collecting stats is printed and swallowed, so the teardown calls
        // below still run.
        try {
            if (adStats != null) {
                AdTimeManager adTimeManager = AdTimeManager.getInstance();
                String propsJson = AdDataStore.getInstance().getLastScene();
                long adRealShowDuration = adTimeManager.getAdRealShowDuration();
                long escapeAdRealTotalTime = TalneTixManager.getInstance().getEscapeAdRealTotalTime();
                long diffTime = adTimeManager.getDiffTime();
                int escapeAdClicks = TalneTixManager.getInstance().getEscapeAdClicks();
                int goBackgroundCount = adTimeManager.getGoBackgroundCount();
                // Stores the last scene, real show duration, escape time, time difference, escape
                // clicks and background count on the caller's AdStats, with an empty final
                // argument.
                adStats.setStats(propsJson, adRealShowDuration, escapeAdRealTotalTime, diffTime, escapeAdClicks, goBackgroundCount, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TalneTixManager.getInstance().stopEscapeAdShow();
        // A new SAdId is created after every close, so the next ad is reported under a fresh id.
        TalneTixSdkInit.getInstance().createSAdId();
        AdTimeManager.getInstance().reset();
    }

    /**
     * Has no body, so calls have no effect.
     */
    public static void onAdEventWithConfig(AdStats adStats) {
    }

    /**
     * The failure path clears the showing flag with reason "onAdClosedForError" and records the
     * host with the config. Unlike onAdClosed, it copies no stats into adStats and does not reset
     * AdTimeManager.
     */
    public static void onAdFailed(AdStats adStats, String adHost) {
        TalneTixSdkInit.getInstance().setShowAdForInterstitialOrReward(false, "onAdClosedForError");
        TalneTixSdkInit.getInstance().setCurrentInterOrRewardWadConfig(toWadConfig(adStats), adHost);
        AdTimeManager.getInstance().failAdPage(toWadConfig(adStats), adHost);
        closeAdPageController.closeAdPage();
        ADStatusHelper.getInstance().onAdShowError();
        TalneTixManager.getInstance().stopEscapeAdShow();
    }

    /**
     * adStats may be null here: the unit name passed to the close timer is guarded. The current
     * config is stored with an empty host, while escape tracking gets the real adHost and the
     * current talneTix id.
     */
    public static void onAdShow(AdStats adStats, String adHost) {
        TalneTixSdkInit.getInstance().setCurrentInterOrRewardWadConfig(toWadConfig(adStats), "");
        AdTimeManager.getInstance().showAd(getTopAdActivityFromAppContext(), AdConfigMapper.toAdqConfig(adStats));
        closeAdPageController.showAdPage(adStats == null ? null : adStats.adUnitName);
        ADStatusHelper.getInstance().onAdShowSuccess(toWadConfig(adStats));
        TalneTixManager.getInstance().startEscapeAdShow(adHost, TalneTixSdkInit.getInstance().getTalneTixId(), AdConfigMapper.toAdqConfig(adStats));
    }
}
