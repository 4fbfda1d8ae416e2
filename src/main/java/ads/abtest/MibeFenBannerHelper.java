/*
 * Turns an A/B test group into the banner on/off switch. initData sets two static flags from the
 * group's is_enable value for four recognised keys and stores their AND in AdDataStore under
 * "is_mibefen_open_for_banner" for other code to read. Any other key clears both flags. setEnable
 * reports the load flag back to the base class. Nothing beyond storing the value is done here.
 */
package ads.abtest;

import app.adstore.AdDataStore;

import com.fenletra.sdk.hsabtest.v2base.HsAbtestBaseABHelper;

import org.json.JSONObject;

/**
 * MibeFen 横幅广告 AB 测试策略管理类
 */
public class MibeFenBannerHelper extends HsAbtestBaseABHelper {

    /**
     * Holds the group's is_enable value; it only counts together with the load flag below.
     */
    public static boolean isEnable01MibeFenForBanner = false;          // AppHarBr广告开关
    /**
     * True only after initData matched one of the four recognised keys.
     */
    public static boolean isCompleteLoadData01MibeFenForBanner = false;           // 数据加载标识

    private MibeFenBannerHelper() {
    }

    /**
     * Returns the holder's lazily created single instance.
     */
    public static MibeFenBannerHelper getInstance() {
        return MibeFenBannerHolder.getInstance();
    }

    /**
     * 静态内部类单例
     */
    private static abstract class MibeFenBannerHolder {
        /**
         * Created when MibeFenBannerHolder is first initialised, which is on the first getInstance
         * call.
         */
        private static final MibeFenBannerHelper INSTANCE = new MibeFenBannerHelper();

        static MibeFenBannerHelper getInstance() {
            return MibeFenBannerHolder.INSTANCE;
        }
    }

    @Override
    protected boolean setEnable() {
        // The base class receives the load flag, which is false until a recognised key has been
        // handled.
        return isCompleteLoadData01MibeFenForBanner;
    }

    @Override
    protected String setPlaceholderLayer() {
        return "ADQB2_0205";
    }

    @Override
    protected String setAbTestKey() {
        return "ADQB2";
    }

    @Override
    protected String setCurrentTypeName() {
        return "AdQuality02AppHarBrForBannerHelper";
    }

    @Override
    protected void initData(String abTestKey, JSONObject eObj) {

        try{
            switch (abTestKey){
                case "ADQB2_0201":
                case "ADQB2_0202":
                case "ADQB2_0203":
                case "ADQB2_0204":
                    /**
                     * 参数：
                     *  is_enable:布尔值; true:开启, false:关闭
                     */
                    isEnable01MibeFenForBanner = eObj.optBoolean("is_enable");
                    // optBoolean gives false for a missing or non-boolean is_enable, so a matched
                    // group can be loaded yet disabled.
                    isCompleteLoadData01MibeFenForBanner = true;
                    break;
                default:
                    isEnable01MibeFenForBanner = false;
                    // Any unrecognised key turns the switch off rather than keeping an earlier
                    // value.
                    isCompleteLoadData01MibeFenForBanner = false;
            }
        }catch (Exception e){
            // A null eObj throws before the flags change, so the stored value below is built from
            // the previous flags.
            e.printStackTrace();
        }

        // Example: key ADQB2_0203 with is_enable true stores true; is_enable false, or an
        // unmatched key, stores false.
        boolean isMibeFen = isCompleteLoadData01MibeFenForBanner && isEnable01MibeFenForBanner;
        //存储AppHarBr广告开关状态
        AdDataStore.getInstance().putBoolean("is_mibefen_open_for_banner", isMibeFen);
    }

}
