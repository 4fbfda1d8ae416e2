/*
 * Tracks the lifecycle of reward and interstitial ads in one shared instance and forwards each
 * event to the observers held by ADStatusMonitor. A successful show marks the ad as shown and
 * stamps a start time. Each later click while the ad is shown raises a counter and computes the
 * elapsed time, stores both in the shared ADInfo and persists it, then checks per-network
 * thresholds that may trigger an auto-close notification. Close, show error and auto-close reset
 * that state and wipe the stored info. The thresholds start from the constants, updateAdLimit can
 * replace them process-wide, and a process-kill counter and a first-revenue flag persist across
 * launches in MMKV.
 */
package com.fenletra.sdk.adold.ad;

import android.os.SystemClock;

import androidx.annotation.Keep;

import app.adstore.StringUtil;

import com.fenletra.sdk.adold.ad.domain.ADInfo;
import com.fenletra.sdk.common.sdk.AdQVSPUtils;
import com.fenletra.sdk.common.wadconfig.AdqWAdConfig;
import com.fenletra.sdk.utils.L;

import java.util.Locale;

/**
 * 应用内部AD状态Helper，用于监听/记录AD展示、点击、关闭等状态。
 */
@Keep
@Deprecated
public class ADStatusHelper {

  /**
   * Defaults for the configurable limits below. The LOW name holds the larger count (4) and
   * applies to the first network group in isAdNeedTOKill, while HIGH (2) applies to the rest.
   * Durations are milliseconds: 80 s for reward ads and 60 s for interstitials.
   */
  private static final int AD_FORCE_CLOSE_CLICK_COUNT_LOW_LIMIT = 4;
  private static final int AD_FORCE_CLOSE_CLICK_COUNT_HIGH_LIMIT = 2;
  private static final long REWARD_AD_FORCE_CLOSE_TIME_LIMIT = 80L * 1000L;
  private static final long INTERSTITIAL_AD_FORCE_CLOSE_TIME_LIMIT = 60L * 1000L;

  /**
   * These are static, so updateAdLimit changes them for the whole process; durations are compared
   * with SystemClock.elapsedRealtime differences.
   */
  private static int rewardClickHighLimit = AD_FORCE_CLOSE_CLICK_COUNT_HIGH_LIMIT;
  private static int rewardClickLowLimit = AD_FORCE_CLOSE_CLICK_COUNT_LOW_LIMIT;
  private static long rewardDurationLimit = REWARD_AD_FORCE_CLOSE_TIME_LIMIT;
  private static int interstitialClickHighLimit = AD_FORCE_CLOSE_CLICK_COUNT_HIGH_LIMIT;
  private static int interstitialClickLowLimit = AD_FORCE_CLOSE_CLICK_COUNT_LOW_LIMIT;
  private static long interstitialDurationLimit = INTERSTITIAL_AD_FORCE_CLOSE_TIME_LIMIT;

  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialisation
   * ensures it is constructed once even across threads.
   */
  private abstract static class InstanceHolder {
    private static final ADStatusHelper instance = new ADStatusHelper();
  }

  public static ADStatusHelper getInstance() {
    return InstanceHolder.instance;
  }

  private final ADStatusMonitor adStatusMonitor;

  /**
   * Click count and show time of the ad currently shown; they are used only while sVideoADShown is
   * true.
   */
  private int sVideoADClickCount = 0;
  private boolean sVideoADShown = false;
  private long sVideoADShowTime = 0;

  /**
   * Only updateAdLimit changes this, setting it to false when the config has no comma; once false,
   * isAdNeedTOKill always returns false and this class never sets it back.
   */
  private boolean isAdAutoCloseEnable = true;
  private boolean isAutoCloseBanner = false;

  private final ADInfo mADInfo;

  private ADStatusHelper() {
    mADInfo = new ADInfo();
    adStatusMonitor = new ADStatusMonitor();
    // Restores persisted values so they survive process restarts; the first launch defaults to 0
    // kills and a pending first revenue.
    killProcessTimes = AdQVSPUtils.getInstance().getMMKV().getInt("kill_process_times", 0);
    isFirstAdRevenue = AdQVSPUtils.getInstance().getMMKV().getBoolean("is_first_ad_revenue", true);
  }

  /**
   * Returns true when the shown ad has run past the duration limit and its click count passes a
   * threshold chosen by network name. Names are upper-cased and matched by substring, first group
   * first. At defaults, an AppLovin reward ad at 85000 ms passes with 5 clicks (5 > 4) but not
   * with 4, while a network in no group needs only 2 clicks (>= 2). An empty name, or any other ad
   * type, gives false.
   */
  private boolean isAdNeedTOKill(AdqWAdConfig wAdConfig) {
    if (!isAdAutoCloseEnable) return false;
    L.e("========isAdNeedTOKill   networkName = " + wAdConfig.networkName + " duration = " + mADInfo.getDuration() + " clickTimes = " + mADInfo.getClickTimes());
    AdqWAdConfig.AdType adType = wAdConfig.adType;
    if (adType == AdqWAdConfig.AdType.rewardAd) {
      if (StringUtil.isNotEmpty(wAdConfig.networkName)) {
        String networkNameFormat = wAdConfig.networkName.toUpperCase(Locale.ROOT);
        if (networkNameFormat.contains("APPLOVIN")
            || networkNameFormat.contains("LIFTOFF")
            || networkNameFormat.contains("BIDMACHINE")
            || networkNameFormat.contains("MOLOCO")
            || networkNameFormat.contains("MINTEGRAL")
        ) {
          return mADInfo.getDuration() > rewardDurationLimit && mADInfo.getClickTimes() > rewardClickLowLimit;
        }
        // This is a substring match, so any name containing DT lands here unless the first group
        // already matched.
        if (networkNameFormat.contains("DT")
            || networkNameFormat.contains("IRONSOURCE")
            || networkNameFormat.contains("CHARTBOOST")
        ) {
          return mADInfo.getDuration() > rewardDurationLimit && mADInfo.getClickTimes() > rewardClickHighLimit;
        }
        return mADInfo.getDuration() > rewardDurationLimit && mADInfo.getClickTimes() >= rewardClickHighLimit;
      }

    } else if (adType == AdqWAdConfig.AdType.interstitialAd) {
      if (StringUtil.isNotEmpty(wAdConfig.networkName)) {
        String networkNameFormat = wAdConfig.networkName.toUpperCase(Locale.ROOT);
        // Unlike the reward branch, BIDMACHINE sits in the second group here, and CHARTBOOST is
        // not listed, so it falls through to the >= rule.
        if (networkNameFormat.contains("APPLOVIN")
            || networkNameFormat.contains("LIFTOFF")
            || networkNameFormat.contains("MOLOCO")
            || networkNameFormat.contains("MINTEGRAL")
        ) {
          return mADInfo.getDuration() > interstitialDurationLimit && mADInfo.getClickTimes() > interstitialClickLowLimit;
        } else if (networkNameFormat.contains("DT")
            || networkNameFormat.contains("IRONSOURCE")
            || networkNameFormat.contains("BIDMACHINE")
        ) {
          return mADInfo.getDuration() > interstitialDurationLimit && mADInfo.getClickTimes() > interstitialClickHighLimit;
        }
        return mADInfo.getDuration() > interstitialDurationLimit && mADInfo.getClickTimes() >= interstitialClickHighLimit;
      }
    }
    return false;
  }

  /**
   * Passing true stamps the show time but keeps the click count. Passing false zeroes the count
   * and time and wipes both the in-memory and the stored ADInfo.
   */
  private void resetVideoADVideoInfo(boolean adShown) {
    sVideoADShown = adShown;
    if (sVideoADShown) {
      sVideoADShowTime = SystemClock.elapsedRealtime();
    } else {
      sVideoADClickCount = 0;
      sVideoADShowTime = 0;
      // 清除广告信息
      this.clearADInfo();
    }
  }


  /**
   * 重置视频广告信息，并通知广告关闭。
   */
  public void onAdClosed() {
    resetVideoADVideoInfo(false);
    notifyAdState(AdStatus.ON_AD_CLOSED, null);
  }

  /**
   * 记录并保存进程被杀次数
   */
  public void onAdKilled() {
    // The value is raised in memory and then written, so the stored value matches
    // getKillProcessTimes.
    killProcessTimes++;
    AdQVSPUtils.getInstance().getMMKV().putInt("kill_process_times", killProcessTimes);
  }

  private int killProcessTimes;

  public int getKillProcessTimes() {
    return killProcessTimes;
  }

  private volatile boolean isFirstAdRevenue = true;

  /**
   * 广告回传已经收到收益
   */
  public void onAdRevenue(AdqWAdConfig adqWAdConfig) {
    // Only the first non-banner revenue ever fires, because the false flag is persisted and the
    // constructor reloads it.
    if (adqWAdConfig.adType != AdqWAdConfig.AdType.bannerAd && isFirstAdRevenue) {
      notifyAdState(AdStatus.ON_AD_REVENUE, adqWAdConfig);
      isFirstAdRevenue = false;
      AdQVSPUtils.getInstance().getMMKV().putBoolean("is_first_ad_revenue", false);
    }
  }

  /**
   * 展示广告前调用
   */
  public void onPreRewardAdShow() {
    L.d("onPreRewardAdShow");
    notifyAdState(AdStatus.ON_PRE_REWARD_SHOW, null);
  }

  public void onPreInterstitialAdShow() {
    L.d("onPreInterstitialAdShow");
    notifyAdState(AdStatus.ON_PRE_INTERSTITIAL_SHOW, null);
  }

  public void onAdShowSuccess(AdqWAdConfig adConfig) {
    resetVideoADVideoInfo(true);
    if (adConfig.adType == AdqWAdConfig.AdType.rewardAd) {
      // Click count and duration start at 0. Other ad types are still marked shown and saved, but
      // their ADInfo is left unchanged.
      mADInfo.updateADInfo(0, 0, adConfig.networkName, adConfig.adCreateId, adConfig.adCreateReviewId, "RewardAd");
    } else if (adConfig.adType == AdqWAdConfig.AdType.interstitialAd) {
      mADInfo.updateADInfo(0, 0, adConfig.networkName, adConfig.adCreateId, adConfig.adCreateReviewId, "InterstitialAd");
    }
    mADInfo.saveADInfo();
    notifyAdState(AdStatus.ON_AD_SHOW_SUCCEED, adConfig);
  }

  public void onAdShowError() {
    resetVideoADVideoInfo(false);
    notifyAdState(AdStatus.ON_AD_SHOW_FAILED, null);
  }

  public void onAdClicked(AdqWAdConfig adConfig) {
    L.d("onAdClicked     adCreateId = " + adConfig.adCreateId + "   adCreateReviewId = " + adConfig.adCreateReviewId);
    // Observers hear the click even when no shown ad is being tracked.
    notifyAdState(AdStatus.ON_AD_CLICKED, adConfig);
    if (sVideoADShown) {
      sVideoADClickCount++;
      // Elapsed milliseconds since the show: shown at 10000 and clicked at 95000 gives 85000,
      // which is over the default reward limit of 80000.
      long duration = sVideoADShowTime != 0 ? (SystemClock.elapsedRealtime() - sVideoADShowTime) : 0;
      if (adConfig.adType == AdqWAdConfig.AdType.rewardAd) {
        mADInfo.updateADInfo(sVideoADClickCount, duration, adConfig.networkName, adConfig.adCreateId, adConfig.adCreateReviewId, "RewardAd");
        mADInfo.saveADInfo();
        // Auto-close notifies first and then resets, which clears the info just saved.
        if (isAdNeedTOKill(adConfig)) {
          notifyAdState(AdStatus.ON_AUTO_CLOSE_REWARD_AD, adConfig);
          resetVideoADVideoInfo(false);
        }
      } else if (adConfig.adType == AdqWAdConfig.AdType.interstitialAd) {
        mADInfo.updateADInfo(sVideoADClickCount, duration, adConfig.networkName, adConfig.adCreateId, adConfig.adCreateReviewId, "InterstitialAd");
        mADInfo.saveADInfo();
        if (isAdNeedTOKill(adConfig)) {
          notifyAdState(AdStatus.ON_AUTO_CLOSE_INTERSTITIAL_AD, adConfig);
          resetVideoADVideoInfo(false);
        }
      }
    }
  }

  @Deprecated
  public void onBannerLoaded(AdqWAdConfig adConfig) {
    // Notifies only when the FPS callback reports below 20 and setAutoCloseBanner(true) is in
    // effect; the flag is read when the callback runs, not when the banner loads.
    RuntimeFpsChecker.getInstance().getFpsAfter3s(fps -> {
      if (fps < 20 && isAutoCloseBanner) {
        notifyAdState(AdStatus.ON_BANNER_LOADED, adConfig);
      }
    });

  }

  public void setAutoCloseBanner(boolean autoCloseBanner) {
    isAutoCloseBanner = autoCloseBanner;
  }

  /**
   * 更新广告点击限制
   *
   * @param adLimitConfig 广告超限配置
   */
  public void updateAdLimit(String adLimitConfig) {
    // Expected form is interDuration:interHigh:interLow,rewardDuration:rewardHigh:rewardLow, so
    // 60000:2:4,80000:2:4 reproduces the defaults. A non-empty value without a comma disables
    // auto-close, and null or empty changes nothing.
    if (StringUtil.isNotEmpty(adLimitConfig)) {
      if (adLimitConfig.contains(",")) {
        String[] adLimit = adLimitConfig.split(",");
        if (adLimit.length > 1) {
          String interstitialLimit = adLimit[0];
          String rewardLimit = adLimit[1];
          if (StringUtil.isNotEmpty(interstitialLimit) && interstitialLimit.contains(":")) {
            String[] interSplit = interstitialLimit.split(":");
            // Groups with fewer than three parts are skipped. A non-numeric part throws
            // NumberFormatException out of this method, after earlier assignments in that group
            // have already taken effect.
            if (interSplit.length > 2) {
              interstitialDurationLimit = Long.parseLong(interSplit[0]);
              interstitialClickHighLimit = Integer.parseInt(interSplit[1]);
              interstitialClickLowLimit = Integer.parseInt(interSplit[2]);
            }
          }

          if (StringUtil.isNotEmpty(rewardLimit) && rewardLimit.contains(":")) {
            String[] rewardSplit = rewardLimit.split(":");
            if (rewardSplit.length > 2) {
              rewardDurationLimit = Long.parseLong(rewardSplit[0]);
              rewardClickHighLimit = Integer.parseInt(rewardSplit[1]);
              rewardClickLowLimit = Integer.parseInt(rewardSplit[2]);
            }
          }
        }
      } else {
        isAdAutoCloseEnable = false;
      }
    }
  }

  /**
   * 获取当前广告信息。
   *
   * @return 当前广告信息。
   */
  public ADInfo getADInfoNow() {
    // An updateTime of 0 means the info was never set in this process or was cleared, so it is
    // reloaded from storage. If nothing valid is stored it stays 0 and isValid returns false.
    if (mADInfo.getUpdateTime() == 0) {
      mADInfo.parseADInfo();
    }
    return mADInfo;
  }

  /**
   * 通知广告状态以及广告信息。
   *
   * @param adStatus 广告状态。
   * @param adConfig 广告配置。
   */
  public void notifyAdState(AdStatus adStatus, AdqWAdConfig adConfig) {
    adStatusMonitor.notifyObservers(adStatus, adConfig);
  }

  /**
   * 注册广告状态监听器。
   *
   * @param listener 监听器。
   */
  public void registerListener(ADStatusListener listener) {
    adStatusMonitor.registerListener(listener);
  }

  /**
   * 清除广告信息。
   */
  public void clearADInfo() {
    mADInfo.clear();
    // Removes the persisted copy too, so a later getADInfoNow cannot restore the cleared info.
    AdQVSPUtils.getInstance().getMMKV().removeValueForKey(ADInfo.VIDEO_AD_SHOW_INFO_KEY);
  }


}
