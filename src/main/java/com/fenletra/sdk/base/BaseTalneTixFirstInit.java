package com.fenletra.sdk.base;

import android.os.SystemClock;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.utils.L;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The app's side of the ad-quality layer: the ad life cycle id and the ads that show now.
 */
public abstract class BaseTalneTixFirstInit implements IBaseTalneTixFirstInit {

    /** Id of the current ad life cycle, new after each full-screen ad closes. */
    public String sAdId = "";

    private volatile boolean showAdForInterstitialOrReward = false;
    private AdqWAdConfig currentInterOrRewardWadConfig;
    private AdqWAdConfig showBannerWAdConfig;
    private long clickBannerTime = 0;

    @Override
    public void createSAdId() {
        sAdId = UUID.randomUUID().toString();
    }

    @Override
    public boolean setEscapeTimeUploadEvent(JSONObject jsonObject) {
        return true;
    }

    /**
     * Reports, off the main thread, the ad that was showing when the game last ended.
     */
    public void uploadLastEscapeTimeForThread() {
        new Thread(() -> {
            JSONObject lastEscapeAd = TalneTixManager.getInstance().takeLastEscapeAd();
            if (lastEscapeAd != null && setEscapeTimeUploadEvent(lastEscapeAd)) {
                TalneTixManager.getInstance().track("s_ad_escape_time", lastEscapeAd);
            }
        }, "adq-escape-upload").start();
    }

    public void setShowAdForInterstitialOrReward(boolean show, String reason) {
        L.d("setShowAdForInterstitialOrReward " + show + " " + reason);
        showAdForInterstitialOrReward = show;
    }

    public boolean isShowAdForInterstitialOrReward() {
        return showAdForInterstitialOrReward;
    }

    public void setCurrentInterOrRewardWadConfig(AdqWAdConfig adConfig, String adHost) {
        L.d("full-screen ad " + adHost);
        currentInterOrRewardWadConfig = adConfig;
    }

    public void setShowBannerWAdConfig(AdqWAdConfig adConfig) {
        showBannerWAdConfig = adConfig;
    }

    public void setShowBannerWAdConfigForFailed(AdqWAdConfig adConfig, String errorInfo) {
        L.d("banner failed " + errorInfo);
        showBannerWAdConfig = null;
    }

    public AdqWAdConfig getShowBannerWAdConfig() {
        return showBannerWAdConfig;
    }

    public void setClickBannerWAdConfig(AdqWAdConfig adConfig) {
        clickBannerTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the banner was last clicked, or -1 when never. */
    public long getSinceBannerClick() {
        return clickBannerTime > 0 ? SystemClock.elapsedRealtime() - clickBannerTime : -1;
    }
}
