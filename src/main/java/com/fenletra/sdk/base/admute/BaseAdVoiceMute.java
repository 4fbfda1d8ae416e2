/*
 * Decides whether ad SDK audio should be muted, passes the mute to per-network hooks, and then
 * reports why audio was silenced. setVoiceMute first stores the context and flag, so subclass
 * hooks read current mContext and isMute values. It then checks the IAdVoiceMute conditions and,
 * when they all pass, calls the abstract setters chosen by platformType. The report is queued on
 * AdTaskScheduler whether or not a mute was applied.
 */
package com.fenletra.sdk.base.admute;

import android.content.Context;

import androidx.annotation.Keep;

import app.adstore.AdTaskScheduler;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.analysis.AdCloseVoiceType;
import com.fenletra.sdk.manager.MusicMonitorManager;
import com.fenletra.sdk.utils.L;

@Keep
public abstract class BaseAdVoiceMute implements IAdVoiceMute {

  protected Context mContext;
  protected boolean isMute;
  /**
   * Set once a mute request passes every check, and nothing here clears it, so every later
   * setVoiceMute call returns early, even with isMute false, and reports nothing.
   */
  private boolean isAlreadyMuteAdVoice = false;

  public void setVoiceMute(Context mContext, boolean isMute) {
    this.mContext = mContext;
    this.isMute = isMute;

    if (isAlreadyMuteAdVoice) {
      if (isAppDebugStatus()) {
        L.d("TomLin", "setVoiceMute: 已经有其他静音策略生效，本次策略不生效。");
      }
      return;
    }

    if (isAppDebugStatus()) {
      // 只拼接状态信息，不输出日志
      new StringBuilder()
          .append("setVoiceMute: <==setVoiceMute, 静音=").append(isMute)
          .append(", 平台=").append(platformType())
          .append(", 命中实验=").append(hitExperiment())
          .append(", SDK 初始化成功=").append(initAdSdkSuccess())
          .append(", 广告显示=").append(isAdShow())
          .append(", 听歌中=").append(isAppStartListenerMusic())
          .append(", 关闭游戏音效=").append(isClosedGameEffects());
    }

    // A mute is applied only when the experiment is hit, an ad is showing and the SDK is
    // initialized, plus at least one reason: music playing or game effects closed.
    if (!hitExperiment() || !isAdShow() || !initAdSdkSuccess() || (!isAppStartListenerMusic() && !isClosedGameEffects())) {
      isAppDebugStatus();
    } else {

      if (isMute) {
        isAlreadyMuteAdVoice = true;
      }

      // The match ignores case: "max" drives the AppLovin, DT Fyber and ADX hooks, "admob" drives
      // AdMob and DT Fyber, and any other value calls no hook although isAlreadyMuteAdVoice may
      // already be set.
      if ("max".equalsIgnoreCase(platformType())) {
        if (isAppDebugStatus()) {
          new StringBuilder()
              .append("setVoiceMute: max 静音=").append(isMute)
              .append(", <==setVoiceMute");
        }

        setApplovinSdkMute();
        setDtFyberSdkMute();
        setAdxSdkMute();
      } else if ("admob".equalsIgnoreCase(platformType())) {
        if (isAppDebugStatus()) {
          new StringBuilder()
              .append("setVoiceMute: admob 静音=").append(isMute)
              .append(", <==setVoiceMute");
        }
        setAdmobSdkMute();
        setDtFyberSdkMute();
      }
    }

    // 上报 静音原因
    uploadAdCloseVoice();
  }

  /**
   * 上报 静音原因类型：听歌中或关闭了游戏音效
   */
  private void uploadAdCloseVoice() {
    // The conditions are read when the task runs, not when setVoiceMute was called; music wins
    // over closed game effects, and with neither nothing is uploaded.
    AdTaskScheduler.getInstance().execute(() -> {
      AdCloseVoiceType adCloseVoiceType = null;

      if (isAppStartListenerMusic()) {
        adCloseVoiceType = AdCloseVoiceType.TYPE_LISTENER_MUSIC;
      } else if (isClosedGameEffects()) {
        adCloseVoiceType = AdCloseVoiceType.TYPE_GAME_CLOSE_SOUND;
      }

      if (adCloseVoiceType != null) {
        TalneTixManager.getInstance()
                        .uploadAdCloseVoice(adCloseVoiceType, true, platformType());

      }
    });
  }

  @Override
  public boolean isAppStartListenerMusic() {
    // Music counts as playing if either the init-time check or the current check of
    // MusicMonitorManager reports it.
    return MusicMonitorManager.getInstance().isMusicActiveForInit()
        || MusicMonitorManager.getInstance().isMusicActive();
  }

  protected abstract void setApplovinSdkMute();

  protected abstract void setDtFyberSdkMute();

  protected abstract void setAdmobSdkMute();

  protected abstract void setAdxSdkMute();
}
