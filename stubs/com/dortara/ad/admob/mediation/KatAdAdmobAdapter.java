// Stand-in for the AdMob adapter of the game's ad library (not part of this project; it runs over
// Google Mobile Ads, an ad service). It keeps the banner state it is given and answers every load
// and show on the main looper with no fill, so the "admob" platform runs without ads.
package com.dortara.ad.admob.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.applovin.banner.AdEventListener;
import adapter.AdError2;
import adapter.AdResult2;
import app.callback.AdInitCallback;
import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

import com.dortara.ad.almax.base.AdAdapter;
import com.dortara.ad.almax.base.AdEcpmInfo;
import com.dortara.ad.almax.base.AdListener;

public class KatAdAdmobAdapter implements AdAdapter {
    private static final String NO_FILL = "admob: no fill";
    private static final KatAdAdmobAdapter instance = new KatAdAdmobAdapter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int bannerVisibility;
    private boolean bannerAutoFresh;

    public static KatAdAdmobAdapter getInstance() {
        return instance;
    }

    public void setBannerVisibility(int visibility) {
        bannerVisibility = visibility;
    }

    public int getBannerVisibility() {
        return bannerVisibility;
    }

    public void startBannerAutoFresh(Activity activity) {
        bannerAutoFresh = true;
    }

    public void stopBannerAutoFresh(Activity activity) {
        bannerAutoFresh = false;
    }

    @Override
    public void init(Activity activity, AdInitCallback callback) {
        mainHandler.post(() -> callback.onInitComplete(true));
    }

    @Override
    public void showBanner(Activity activity, AdStats adStats, AdListener adListener) {
        mainHandler.post(() -> adListener.adSDKInitResult(true, "admob"));
    }

    @Override
    public void setBannerConfig(Activity activity, AdEventListener listener) {
        mainHandler.post(() -> listener.onAdLoadFailed(null, NO_FILL));
    }

    @Override
    public void addBannerListener(Activity activity, AdResult2 listener) {
        failLoad(listener);
    }

    @Override
    public void addInterstitialListener(Activity activity, AdResult2 listener) {
        failLoad(listener);
    }

    @Override
    public void addRewardedListener(Activity activity, AdResult2 listener) {
        failLoad(listener);
    }

    @Override
    public void showInterstitial(String adid, Activity activity, AdError2 listener) {
        failShow(listener);
    }

    @Override
    public void showRewarded(String adid, Activity activity, AdError2 listener) {
        failShow(listener);
    }

    @Override
    public void initBanner(Activity activity, RewardLoadListener listener) {
        failLoad(listener);
    }

    @Override
    public void initInterstitial(Activity activity, RewardLoadListener listener) {
        failLoad(listener);
    }

    @Override
    public void initRewarded(Activity activity, RewardLoadListener listener) {
        failLoad(listener);
    }

    @Override
    public void loadBanner(String adid, Activity activity, RewardAdListener listener) {
        failShow(listener);
    }

    @Override
    public void loadInterstitial(String adid, Activity activity, RewardAdListener listener) {
        failShow(listener);
    }

    @Override
    public boolean isReady(String adid) {
        return false;
    }

    @Override
    public AdEcpmInfo getBannerEcpmInfo() {
        return null;
    }

    @Override
    public AdEcpmInfo getInterstitialEcpmInfo() {
        return null;
    }

    private void failLoad(AdResult2 listener) {
        if (listener != null) mainHandler.post(() -> listener.onInterstitialLoadFail(null, NO_FILL));
    }

    private void failLoad(RewardLoadListener listener) {
        if (listener != null) mainHandler.post(() -> listener.onRewardLoadFile(NO_FILL, null));
    }

    private void failShow(AdError2 listener) {
        if (listener != null) mainHandler.post(() -> listener.onInterstitialAdShowError(new AdStats(), NO_FILL));
    }

    private void failShow(RewardAdListener listener) {
        if (listener != null) mainHandler.post(() -> listener.onRewardAdShowError(new AdStats(), NO_FILL));
    }
}
