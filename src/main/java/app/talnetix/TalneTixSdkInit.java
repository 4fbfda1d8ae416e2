package app.talnetix;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;
import app.analytics.ThinkingDataBridge;
import app.config.ConfigLoader;

import com.fenletra.sdk.TalneTixManager;
import com.fenletra.sdk.base.BaseTalneTixFirstInit;
import com.fenletra.sdk.base.IBaseTalneTixFirstInit;
import com.fenletra.sdk.manager.MusicMonitorManager;
import com.fenletra.sdk.utils.L;
import com.unity3d.player.App;
import com.unity3d.player.SDKBridge;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton created lazily by InstanceHolder. The three audio getters return false until the
 * scheduled refresh in initSdk has run.
 */
public class TalneTixSdkInit extends BaseTalneTixFirstInit implements IBaseTalneTixFirstInit {

    public static TalneTixSdkInit getInstance() {
        return InstanceHolder.getInstance();
    }

    private TalneTixSdkInit() {
    }

    private boolean soundEffectEnabled;
    private boolean musicEnabled;
    private boolean musicActive;

    private String talneTixId = "";

    public String getTalneTixId() {
        return talneTixId;
    }

    //设置全局sAdId
    @Override
    public void createSAdId() {
        super.createSAdId();
        // Runs after the base call so the store records the sAdId that call produces.
        AdDataStore.getInstance().setLastScene(sAdId);
    }

    public void initSdk() {
        //日志开关
        L.isEnable = false;
        //1> 创建广告生命周期唯一标识
        createSAdId();
        //2>初始化sdk
        TalneTixManager.getInstance().init(UnityPlayerActivity.mActivity, true, ThinkingDataBridge.thinkingListener);
        TalneTixBannerAutoJump.getInstance().init(App.mAppContext);
        //3> 传入当前时间戳
        ConfigLoader.scheduleConfigReload(UnityPlayerActivity.mActivity, System.currentTimeMillis());
        L.d("initTalneTixSDK");
        // 4> 延迟1秒 读取音频状态
        AdTaskScheduler.getInstance().schedule(this::refreshAudioStatus, 1L, TimeUnit.SECONDS);
        //5>数据上传
        uploadLastEscapeTimeForThread();
    }

    private void refreshAudioStatus() {
        soundEffectEnabled = SDKBridge.getGameSoundEffectStatus();
        musicEnabled = SDKBridge.getGameSoundMusicStatus();
        musicActive = MusicMonitorManager.getInstance().isMusicActive();
    }

    /**
     * Reads the sound state again, so that a mute decided next sees the current settings.
     */
    public void updateState() {
        refreshAudioStatus();
    }

    /**
     * Hands the sound state to analytics as properties of the events that follow.
     */
    public void updateConfig() {
        try {
            TalneTixManager.getInstance().setEventProperties(new JSONObject()
                    .put("s_sound_effect_enabled", soundEffectEnabled)
                    .put("s_music_enabled", musicEnabled)
                    .put("s_music_active", musicActive));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSoundEffectEnabled() {
        return soundEffectEnabled;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    @Override
    public boolean setEscapeTimeUploadEvent(JSONObject jsonObject) {
        return super.setEscapeTimeUploadEvent(jsonObject);

    }

    /**
     * Returns the cached value from refreshAudioStatus, not a live query of MusicMonitorManager.
     */
    public boolean isMusicActiveAtLastRefresh() {
        return musicActive;
    }

    //静态内部类单例
    private abstract static class InstanceHolder {
        /**
         * The JVM builds this instance once, on the first getInstance call, under
         * class-initialisation locking.
         */
        private static final TalneTixSdkInit instance = new TalneTixSdkInit();

        static TalneTixSdkInit getInstance() {
            return instance;
        }
    }
}
