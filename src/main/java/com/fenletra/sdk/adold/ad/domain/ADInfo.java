/*
 * Holds the latest ad show and click snapshot in volatile fields and persists it to MMKV as one
 * '#'-joined string under VIDEO_AD_SHOW_INFO_KEY. Writers call updateADInfo and then saveADInfo,
 * and readers restore the snapshot with parseADInfo. updateTime doubles as the validity flag, with
 * 0 meaning empty.
 */
package com.fenletra.sdk.adold.ad.domain;

import androidx.annotation.Keep;

import app.adstore.StringUtil;

import com.fenletra.sdk.common.sdk.AdQVSPUtils;

/**
 * 广告信息类：
 * 包括当前广告内、上次用户进入广告的时长、广告点击次数、广告类型、广告平台等
 */
@Keep
@Deprecated
public class ADInfo {

  public static final String VIDEO_AD_SHOW_INFO_KEY = "video_ad_show_info";

  private volatile int clickTimes = 0;
  private volatile String ADType = "";
  private volatile String networkName = "";
  private volatile String adCreateId = "";
  private volatile String adCreateReviewId = "";

  private volatile long duration = 0;//广告时长
  private volatile long updateTime = 0;

  public int getClickTimes() {
    return clickTimes;
  }

  public String getAdType() {
    return ADType;
  }

  public long getDuration() {
    return duration;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public String getNetworkName() {
    return networkName;
  }

  public String getAdCreateId() {
    return adCreateId;
  }

  public String getAdCreateReviewId() {
    return adCreateReviewId;
  }

  /**
   * Stamps updateTime with wall-clock milliseconds, which marks the info valid; the overload below
   * keeps a given time instead, for restoring.
   */
  public void updateADInfo(int clickTimes, long duration, String networkName, String adCreateId, String adCreateReviewId, String adType) {
    this.clickTimes = clickTimes;
    this.ADType = adType;
    this.networkName = networkName;
    this.adCreateId = adCreateId;
    this.adCreateReviewId = adCreateReviewId;
    this.duration = duration;
    this.updateTime = System.currentTimeMillis();
  }

  public void updateADInfo(int clickTimes, long duration, String networkName, String adCreateId, String adCreateReviewId, String adType, long updateTime) {
    this.clickTimes = clickTimes;
    this.ADType = adType;
    this.networkName = networkName;
    this.adCreateId = adCreateId;
    this.adCreateReviewId = adCreateReviewId;
    this.duration = duration;
    this.updateTime = updateTime;
  }

  /**
   * Only updateTime is zeroed, which marks the info invalid; the other getters still return the
   * old values.
   */
  public void clear() {
    this.updateTime = 0;
  }

  /**
   * 判断广告信息是否有效。
   * 如果广告信息更新时间大于0，则认为广告信息有效。
   *
   * @return 广告信息是否有效。
   */
  public boolean isValid() {
    return updateTime > 0;
  }

  /**
   * 保存广告信息。
   */
  public void saveADInfo() {
    // Seven fields in a fixed order, for example 3#85000#AppLovin#id#rid#RewardAd followed by the
    // update time; parseADInfo depends on this order.
    String adInfoStr = clickTimes + "#" + duration + "#" + networkName + "#" + adCreateId + "#" + adCreateReviewId + "#" + ADType + "#" + updateTime;
    AdQVSPUtils.getInstance().getMMKV().putString(VIDEO_AD_SHOW_INFO_KEY, adInfoStr);
  }

  /**
   * 解析广告信息。
   */
  public void parseADInfo() {
    String adInfoStr = AdQVSPUtils.getInstance().getMMKV().getString(VIDEO_AD_SHOW_INFO_KEY, "");
    if (!StringUtil.isEmpty(adInfoStr) && adInfoStr.contains("#")) {
      String[] arrays = StringUtil.split(adInfoStr, "#");
      // Exactly seven parts are required, so fields must not contain '#'; otherwise the stored
      // record is ignored.
      if (arrays != null && arrays.length == 7) {
        try {
          // All arguments are parsed before updateADInfo runs, so a parse failure is printed and
          // leaves every current field unchanged.
          updateADInfo(Integer.parseInt(arrays[0]), Integer.parseInt(arrays[1]), arrays[2], arrays[3], arrays[4], arrays[5], Long.parseLong(arrays[6]));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

}
