/*
 * Contract for an ad network adapter covering banner, interstitial and rewarded ads. Each format
 * has an init method that takes a RewardLoadListener, a load or config method, a method that
 * registers an AdResult2 listener, and a show method. Banner and interstitial also expose an
 * AdEcpmInfo getter. Interstitial and rewarded ads are shown by adid and report errors through
 * AdError2. Banners are shown with AdStats and an AdListener instead. isReady checks a single ad
 * by its adid.
 */
package com.dortara.ad.almax.base;

import android.app.Activity;

import app.callback.AdInitCallback;
import app.report.AdStats;
import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;
import ads.applovin.banner.AdEventListener;
import adapter.AdError2;
import adapter.AdResult2;

public interface AdAdapter {
    void init(Activity activity, AdInitCallback callback);

    void initBanner(Activity activity, RewardLoadListener loadListener) ;

    void loadBanner(String adid, Activity activity, RewardAdListener rewardAdListener);

    void initInterstitial(Activity activity, RewardLoadListener loadListener);

    void addBannerListener(Activity activity, AdResult2 adResult2);

    void initRewarded(Activity activity, RewardLoadListener loadListener);

    boolean isReady(String adid);

    void addInterstitialListener(Activity activity, AdResult2 adResult2);

    AdEcpmInfo getBannerEcpmInfo();

    void showBanner(Activity activity, AdStats adStats, AdListener adListener);

    void loadInterstitial(String adid, Activity activity, RewardAdListener rewardAdListener);

    AdEcpmInfo getInterstitialEcpmInfo();

    void showInterstitial(String adid, Activity activity, AdError2 adError2);

    void setBannerConfig(Activity activity, AdEventListener adEventListener);

    void addRewardedListener(Activity activity, AdResult2 adResult2);

    void showRewarded(String adid, Activity activity, AdError2 adError2);
}
