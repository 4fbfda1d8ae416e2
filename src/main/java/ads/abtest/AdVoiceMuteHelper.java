/*
 * Applies an A/B test group's is_enable flag as an ad voice-mute setting. initData records the
 * flag for the four recognised group keys, stores the combined switch under
 * "is_enable_ad_voice_mute_01" and posts the mute change to AdTaskScheduler. syncVoiceMute later
 * re-applies the stored value through the same posting path. The two static flags are shared state
 * that setEnable reads back, and any other key clears both so the switch is off. applyVoiceMute is
 * the only place that calls AdMuteController and reports the result through
 * onAdQInterveneExecuteFinish.
 */
package ads.abtest;

import app.adstore.AdDataStore;
import app.adstore.AdTaskScheduler;

import com.fenletra.sdk.analysis.AdqJsonBuilder;
import com.fenletra.sdk.hsabtest.v2base.HsAbtestBaseABHelper;
import com.unity3d.player.App;

import org.json.JSONObject;

import ads.mute.AdMuteController;
import app.talnetix.TalneTixSdkInit;

/**
 * 广告变声静音 A/B 类
 */
public class AdVoiceMuteHelper extends HsAbtestBaseABHelper {

    /**
     * Set from the group's is_enable value. It only takes effect when isCompleteLoadData is also
     * true, because initData ANDs the two before storing.
     */
    public static boolean isEnableAdVoiceMute = false;          // 是否开启广告变声静音
    /**
     * True only after initData matched one of the four recognised keys; it is handed to the base
     * class through setEnable.
     */
    public static boolean isCompleteLoadData = false;           // 数据加载标识

    private AdVoiceMuteHelper() {
    }

    /**
     * Returns the single instance that AdVoiceMuteHolder creates lazily.
     */
    public static AdVoiceMuteHelper getInstance() {
        return AdVoiceMuteHolder.getInstance();
    }

    /**
     * 启动广告变声静音
     *
     * @param mute
     */
    private void applyVoiceMute(boolean mute) {
        // An Exception from the mute controller or from the report is printed rather than thrown
        // out of the posted task.
        try {
            AdMuteController.getInstance().setVoiceMute(App.mAppContext, mute);

            // Reports the applied mute value with a fresh JSON builder; if setVoiceMute throws,
            // this report is skipped.
            this.onAdQInterveneExecuteFinish(AdqJsonBuilder.getJsonBuilder(), mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动广告变声静音
     *
     * @param isEnable
     */
    private void postApplyVoiceMute(final boolean isEnable) {
        // Runs applyVoiceMute on AdTaskScheduler instead of the caller's thread; initData and
        // syncVoiceMute both go through here.
        AdTaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyVoiceMute(isEnable);
            }
        });
    }

    /**
     * 控制广告变声静音
     */
    public void syncVoiceMute() {
        // Reads the switch that initData last stored. It defaults to false when nothing is saved
        // yet, so a call before any test data arrives posts mute=false.
        boolean isMute = AdDataStore.getInstance().getBoolean("is_enable_ad_voice_mute_01", false);
        postApplyVoiceMute(isMute);
    }

    @Override
    protected boolean setEnable() {
        return isCompleteLoadData;
    }

    @Override
    protected String setPlaceholderLayer() {
        return "ADQD4_0405";
    }

    @Override
    protected String setAbTestKey() {
        return "ADQD4";
    }

    @Override
    protected String setCurrentTypeName() {
        return "AdQuality04AdVoiceMuteHelper";
    }

    @Override
    protected void initData(String abTestKey, JSONObject eObj) {

        try {
            switch (abTestKey) {
                case "ADQD4_0401":
                case "ADQD4_0402":
                case "ADQD4_0403":
                case "ADQD4_0404":
                    /**
                     * 参数：
                     *  is_enable:布尔值; true:开启, false:关闭
                     */
                    isEnableAdVoiceMute = eObj.optBoolean("is_enable");
                    // optBoolean yields false when is_enable is missing or not convertible, so a
                    // matched group without the field is loaded but disabled.
                    isCompleteLoadData = true;
                    break;
                default:
                    isEnableAdVoiceMute = false;
                    isCompleteLoadData = false;
            }
        } catch (Exception e) {
            // A null eObj throws before either flag is assigned, which keeps their previous
            // values; the updates, store and post below still run.
            e.printStackTrace();
        }

        // Both TalneTixSdkInit updates run after the flags change, even when the key matched
        // nothing or parsing threw.
        TalneTixSdkInit.getInstance().updateState();
        TalneTixSdkInit.getInstance().updateConfig();

        // Example: key ADQD4_0402 with is_enable true gives b=true; any key outside the four cases
        // clears both flags and gives b=false.
        boolean b = isCompleteLoadData && isEnableAdVoiceMute;
        //存储广告静音开关状态
        AdDataStore.getInstance().putBoolean("is_enable_ad_voice_mute_01", b);
        postApplyVoiceMute(b);
    }

    /**
     * 静态内部类单例
     */
    private static abstract class AdVoiceMuteHolder {
        /**
         * The holder class is initialised on the first getInstance call, and the JVM's
         * class-initialisation lock keeps concurrent first calls to one instance.
         */
        private static final AdVoiceMuteHelper INSTANCE = new AdVoiceMuteHelper();

        static AdVoiceMuteHelper getInstance() {
            return AdVoiceMuteHolder.INSTANCE;
        }
    }
}
