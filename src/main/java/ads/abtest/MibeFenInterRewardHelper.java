/*
 * Turns an A/B test group into the on/off switch shared by interstitial and rewarded ads. initData
 * sets two static flags from the group's is_enable value for four recognised keys and stores their
 * AND in AdDataStore under "is_mibefen_open_for_inter_and_reward". Any other key clears both
 * flags. setEnable hands the load flag to the base class. The class is a lazily created singleton
 * held by an inner holder class.
 */
package ads.abtest;

import app.adstore.AdDataStore;

import com.fenletra.sdk.hsabtest.v2base.HsAbtestBaseABHelper;

import org.json.JSONObject;

/**
 * MibeFen 插屏广告和激励广告的 AB 测试策略管理类
 */
public class MibeFenInterRewardHelper extends HsAbtestBaseABHelper {

    /**
     * Holds the group's is_enable value; it only takes effect when the load flag is also true.
     */
    public static boolean isEnable01MibeFenForInterAndReward = false;          // AppHarBr广告开关
    /**
     * True only after initData matched one of the four recognised keys.
     */
    public static boolean isCompleteLoadData01MibeFenForInterAndReward = false;           // 数据加载标识

    private MibeFenInterRewardHelper() {
    }

    /**
     * Returns the holder's lazily created single instance.
     */
    public static MibeFenInterRewardHelper getInstance() {
        return MibeFenInterRewardHolder.getInstance();
    }

    @Override
    protected boolean setEnable() {
        // The base class receives false until a recognised key has been handled.
        return isCompleteLoadData01MibeFenForInterAndReward;
    }

    @Override
    protected String setPlaceholderLayer() {
        return "ADQC3_0305";
    }

    @Override
    protected String setAbTestKey() {
        return "ADQC3";
    }

    @Override
    protected String setCurrentTypeName() {
        return "AdQuality03AppHarBrForInterAndRewardHelper";
    }

    @Override
    protected void initData(String abTestKey, JSONObject eObj) {

        try {
            switch (abTestKey) {
                case "ADQC3_0301":
                case "ADQC3_0302":
                case "ADQC3_0303":
                case "ADQC3_0304":
                    /**
                     * 参数：
                     *  is_enable:布尔值; true:开启, false:关闭
                     */
                    isEnable01MibeFenForInterAndReward = eObj.optBoolean("is_enable");
                    // optBoolean yields false when is_enable is missing or not convertible, so a
                    // matched group can be loaded yet disabled.
                    isCompleteLoadData01MibeFenForInterAndReward = true;
                    break;
                default:
                    isEnable01MibeFenForInterAndReward = false;
                    // An unrecognised key resets both flags, so a stale enable value is never
                    // stored for it.
                    isCompleteLoadData01MibeFenForInterAndReward = false;
                    break;
            }
        } catch (Exception e) {
            // A null eObj throws before either flag is assigned; the store below then reuses the
            // previous flags.
            e.printStackTrace();
        }

        // Example: key ADQC3_0301 with is_enable true stores true; an unmatched key stores false.
        boolean isMibeFen = isCompleteLoadData01MibeFenForInterAndReward && isEnable01MibeFenForInterAndReward;
        //存储AppHarBr广告开关状态
        AdDataStore.getInstance().putBoolean("is_mibefen_open_for_inter_and_reward", isMibeFen);
    }

    /**
     * 静态内部类单例
     */
    private static abstract class MibeFenInterRewardHolder {
        /**
         * Created when the holder class is first initialised, which is on the first getInstance
         * call.
         */
        private static final MibeFenInterRewardHelper INSTANCE = new MibeFenInterRewardHelper();

        static MibeFenInterRewardHelper getInstance() {
            return MibeFenInterRewardHolder.INSTANCE;
        }
    }
}
