/*
 * Singleton that picks one of two mediation adapters by platformType and forwards banner,
 * interstitial and rewarded load and show calls to it. The value "admob" selects
 * KatAdAdmobAdapter; any other value selects MaxMediationAdapter. setup must run first: it stores
 * adConfig and sets platformType from adStats.adPlacement. Until then, each load or show method
 * saves the activity and listener and returns without touching the adapter. The nested static
 * classes hold no state of their own. They map the many method names callers use onto a few
 * instance methods, so their behaviour always follows the singleton's platformType at call time.
 */
package ad.mediation;

import android.app.Activity;
import android.content.Context;

import app.adstore.DeviceInfo;

import app.ads.MaxMediationAdapter;

import app.callback.AdInitCallback;

import adapter.AdError2;
import adapter.AdResult2;

import app.report.AdStats;

import app.reward.RewardAdListener;
import app.reward.RewardLoadListener;

import ads.applovin.banner.AdEventListener;

import com.applovin.sdk.AppLovinSdk;
import com.dortara.ad.admob.mediation.KatAdAdmobAdapter;
import com.dortara.ad.almax.base.AdAdapter;
import com.dortara.ad.almax.base.AdEcpmInfo;
import com.dortara.ad.almax.base.AdListener;

public class AdManager {
    private Activity activity = null;
    /**
     * Null until setup runs; every load or show method and both eCPM getters check it first.
     */
    public AdStats adConfig = null;
    public AdListener adListener = null;
    private AdResult2 bannerListener = null;
    private AdError2 interstitialListener = null;
    private RewardLoadListener rewardListener = null;
    private RewardAdListener customAdListener = null;
    /**
     * Set by setup. The other methods call getCurrentAdapter(), which recomputes the adapter from
     * platformType using the same test, so the two agree.
     */
    private AdAdapter currentAdapter = null;//当前适配器
    /**
     * Defaults to "max", so getCurrentAdapter returns the MAX adapter before setup is ever called.
     */
    public String platformType = "max"; // "admob" or "max"
    /**
     * platformType is stored even for unrecognised values. For example, "foo" (or null) yields the
     * MAX adapter, yet the methods that compare platformType against "max" and "admob" explicitly
     * then do nothing for it.
     */
    public AdAdapter setPlatform(String type) {
        platformType = type;
        if ("admob".equals(platformType)) {
            return KatAdAdmobAdapter.getInstance();
        } else {
            return MaxMediationAdapter.getInstance();
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private abstract static class AdManagerHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {}

    public static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    /**
     * Uses whichever platform is current; called before setup, it initialises the MAX adapter.
     */
    public void initAdapter(Activity activity, AdInitCallback callback) {
        getCurrentAdapter().init(activity, callback);
    }

    /**
     * adStats must not be null, since adStats.adPlacement is read to choose the platform. The
     * banner is shown right away with the given listener.
     */
    public void setup(Activity activity,AdStats adStats,AdListener adListener) {
        this.adListener = adListener;
        this.activity = activity;
        this.adConfig = adStats;
        this.currentAdapter = setPlatform(adStats.adPlacement);
        currentAdapter.showBanner(activity,adStats,adListener);
    }

    /**
     * The activity and listener are stored before the adConfig check, so they are kept even when
     * the call returns early. Here the main interstitial load goes to the adapter's
     * addRewardedListener.
     */
    public void loadMainInterstitial(Activity activity,AdResult2 adResult) {
        this.activity = activity;
        this.bannerListener = adResult;
        if (adConfig == null) return;
        getCurrentAdapter().addRewardedListener(activity,adResult);

    }
    /**
     * Routes the backup interstitial load to the adapter's addBannerListener.
     */
    public void loadBackupInterstitial(Activity activity,AdResult2 adResult) {
        this.activity = activity;
        this.bannerListener = adResult;
        if (adConfig == null) return;
        getCurrentAdapter().addBannerListener(activity,adResult);

    }
    /**
     * Routes the lead interstitial load to the adapter's addInterstitialListener.
     */
    public void loadLeadInterstitial(Activity activity,AdResult2 adResult) {
        this.activity = activity;
        this.bannerListener = adResult;
        if (adConfig == null) return;
        getCurrentAdapter().addInterstitialListener(activity,adResult);
    }

    /**
     * Routes to the adapter's showRewarded with the placement.
     */
    public void showMainInterstitial(String placement,Activity activity,AdError2 listener) {
        this.activity = activity;
        this.interstitialListener = listener;

        if (adConfig == null) return;
        getCurrentAdapter().showRewarded(placement,activity,listener);

    }
    public void showInterstitialAd(String placement,Activity activity,AdError2 listener) {
        this.activity = activity;
        this.interstitialListener = listener;
        if (adConfig == null) return;
        getCurrentAdapter().showInterstitial(placement,activity,listener);

    }
    /**
     * Each rewarded load stores the listener, then uses one adapter init method: main uses
     * initRewarded, backup uses initBanner and lead uses initInterstitial.
     */
    public void loadMainRewarded(Activity activity,RewardLoadListener rewardLoadListener) {
        this.activity = activity;
        this.rewardListener = rewardLoadListener;
        if (adConfig == null) return;
        getCurrentAdapter().initRewarded(activity,rewardLoadListener);

    }
    public void loadBackupRewarded(Activity activity,RewardLoadListener rewardLoadListener) {
        this.activity = activity;
        this.rewardListener = rewardLoadListener;
        if (adConfig == null) return;
        getCurrentAdapter().initBanner(activity,rewardLoadListener);
    }
    public void loadLeadRewarded(Activity activity,RewardLoadListener rewardLoadListener) {
        this.activity = activity;
        this.rewardListener = rewardLoadListener;
        if (adConfig == null) return;
        getCurrentAdapter().initInterstitial(activity,rewardLoadListener);
    }
    /**
     * Routes to the adapter's loadBanner; showRewarded below routes to loadInterstitial.
     */
    public void showMainRewarded(String placement, Activity activity, RewardAdListener listener) {
        this.activity = activity;
        this.customAdListener = listener;
        if (adConfig == null) return;
        getCurrentAdapter().loadBanner(placement,activity,listener);
    }
    public void showRewarded(String placement, Activity activity, RewardAdListener listener) {
        this.activity = activity;
        this.customAdListener = listener;
        if (adConfig == null) return;
        getCurrentAdapter().loadInterstitial(placement,activity,listener);
    }

    /**
     * On MAX the count becomes the preload count; on AdMob it becomes the banner visibility. Any
     * other platformType ignores it.
     */
    public void setBannerVisibilityForPlatform(int accessCount) {
        if ("max".equals(platformType)) {
            MaxMediationAdapter.getInstance().setPreloadCount(accessCount);
        }else if("admob".equals(platformType)){
            KatAdAdmobAdapter.getInstance().setBannerVisibility(accessCount);
        }
    }
    /**
     * 仅 MAX 平台支持设置静音
     */
    public void setMutedForPlatform(Context context,boolean enable) {
        // Muting goes through the AppLovin SDK settings, so on any platform but "max" the call has
        // no effect.
        if ("max".equals(platformType)) {
            AppLovinSdk.getInstance(context).getSettings().setMuted(enable);
        }
    }
    //启动横幅自动刷新
    public void startBannerAutoRefresh(Activity activity) {
        // MAX drives banner refresh through its activity lifecycle hooks (resume here, pause in
        // stop), while AdMob has explicit start and stop calls.
        if ("max".equals(platformType)) {
            MaxMediationAdapter.getInstance().onActivityResume(activity);
        }else if("admob".equals(platformType)){
            KatAdAdmobAdapter.getInstance().startBannerAutoFresh(activity);
        }
    }
    //停止横幅自动刷新
    public void stopBannerAutoRefresh(Activity activity) {
        if ("max".equals(platformType)) {
            MaxMediationAdapter.getInstance().onActivityPause(activity);
        }else if("admob".equals(platformType)){
            KatAdAdmobAdapter.getInstance().stopBannerAutoFresh(activity);
        }
    }
    /**
     * An unrecognised platformType falls through to the MAX adapter's count, which matches the
     * adapter getCurrentAdapter returns.
     */
    public int getBannerVisibilityForPlatform() {
        if ("max".equals(platformType)) {
            return MaxMediationAdapter.getInstance().getAdCount();
        }else if("admob".equals(platformType)){
            return KatAdAdmobAdapter.getInstance().getBannerVisibility();
        }
        return MaxMediationAdapter.getInstance().getAdCount();
    }

    public void disableSequentialCache(Activity activity,String adUnitIds) {
        if ("max".equals(platformType)) {
            MaxMediationAdapter.getInstance().disableSequentialCache(activity,adUnitIds);
        }
    }

    /**
     * Static shortcut that asks the singleton's current adapter, so the answer depends on
     * platformType at the time of the call.
     */
    public static boolean isReady(String adUnitId){
        return getInstance().getCurrentAdapter().isReady(adUnitId);
    }

    /**
     * "max" reads the country code from the AppLovin SDK configuration; every other value uses the
     * device locale's country.
     */
    public String getCountryCodeForPlatform(Context context) {
        if ("max".equals(platformType)) {
            return AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        } else {
            return DeviceInfo.getLocaleCountry();
        }
    }
    public AdAdapter getCurrentAdapter() {
        if ("admob".equals(platformType)) {
            return KatAdAdmobAdapter.getInstance();
        }
        return MaxMediationAdapter.getInstance();
    }

    /**
     * Returns null before setup or when the platform is not "max"; otherwise it returns the
     * adapter's banner eCPM info.
     */
    public AdEcpmInfo getMaxAdEcpmInfo() {
        if(adConfig == null) return null;
        if ("max".equals(platformType)) {
            return getCurrentAdapter().getBannerEcpmInfo();
        }
        return null;
    }

    /**
     * Same rules as getMaxAdEcpmInfo, but the info comes from the adapter's
     * getInterstitialEcpmInfo.
     */
    public AdEcpmInfo getMaxRewardAdEcpmInfo() {
        if(adConfig == null) return null;
        if ("max".equals(platformType)) {
            return getCurrentAdapter().getInterstitialEcpmInfo();
        }
        return null;
    }

    // ================================================================
    // The static face that the bridge, the A/B test and the loading strategies call
    // ================================================================

    public static final BannerManager bannerManager = new BannerManager();

    /**
     * Static entry that runs setup on the singleton.
     */
    public static void init(Activity activity, AdStats adStats, AdListener adListener) {
        getInstance().setup(activity, adStats, adListener);
    }

    public static String getCountryCode(Context context) {
        return getInstance().getCountryCodeForPlatform(context);
    }

    public static void setMuted(Context context, boolean muted) {
        getInstance().setMutedForPlatform(context, muted);
    }

    /**
     * A stateless wrapper: each call goes through getInstance(), so a single shared instance is
     * enough.
     */
    public static class BannerManager {
        public void loadBanner(Activity activity, AdEventListener listener) {
            getInstance().getCurrentAdapter().setBannerConfig(activity, listener);
        }

        public void startAutoRefresh(Activity activity) {
            getInstance().startBannerAutoRefresh(activity);
        }

        public void stopAutoRefresh(Activity activity) {
            getInstance().stopBannerAutoRefresh(activity);
        }

        public int getVisibility() {
            return getInstance().getBannerVisibilityForPlatform();
        }

        public void setVisibility(int visibility) {
            getInstance().setBannerVisibilityForPlatform(visibility);
        }
    }

    /**
     * The interstitial units: main (MainInterstitialUnit), lead (LeadInterstitialUnit) and backup
     * (BackupInterstitialUnit), each under the names its callers use.
     */
    public static class InterstitialAdSlot {
        /**
         * Returns the MAX banner-side eCPM info, or null under the same conditions as
         * getMaxAdEcpmInfo.
         */
        public static AdEcpmInfo getEcpmInfo() {
            return getInstance().getMaxAdEcpmInfo();
        }

        /** Shows the ready unit with the highest eCPM. */
        public static void showAd(String placement, Activity activity, AdError2 listener) {
            getInstance().showInterstitialAd(placement, activity, listener);
        }

        /**
         * loadAd and both load overloads taking a placement do not load: they show, through
         * showInterstitialAd.
         */
        public static void loadAd(String placement, Activity activity, AdError2 listener) {
            showAd(placement, activity, listener);
        }

        public static void load(String placement, Activity activity, AdError2 listener) {
            showAd(placement, activity, listener);
        }

        /**
         * preload, loadPrimary and show(Activity, AdResult2) all run loadMainInterstitial, so this
         * show overload loads rather than shows.
         */
        public static void preload(Activity activity, AdResult2 listener) {
            getInstance().loadMainInterstitial(activity, listener);
        }

        public static void loadPrimary(Activity activity, AdResult2 listener) {
            preload(activity, listener);
        }

        public static void show(Activity activity, AdResult2 listener) {
            preload(activity, listener);
        }

        /**
         * loadInterstitial and loadSecondary both run loadLeadInterstitial.
         */
        public static void loadInterstitial(Activity activity, AdResult2 listener) {
            getInstance().loadLeadInterstitial(activity, listener);
        }

        public static void loadSecondary(Activity activity, AdResult2 listener) {
            loadInterstitial(activity, listener);
        }

        /**
         * execute, loadTertiary and load(Activity, AdResult2) all run loadBackupInterstitial.
         */
        public static void execute(Activity activity, AdResult2 listener) {
            getInstance().loadBackupInterstitial(activity, listener);
        }

        public static void loadTertiary(Activity activity, AdResult2 listener) {
            execute(activity, listener);
        }

        public static void load(Activity activity, AdResult2 listener) {
            execute(activity, listener);
        }
    }

    /**
     * The rewarded units: main (MainRewardedUnit), backup (BackupRewardedUnit) and lead
     * (LeadRewardedUnit), each under the names its callers use.
     */
    public static class RewardAdManager {
        /**
         * Returns the interstitial-side eCPM info from getMaxRewardAdEcpmInfo, or null before
         * setup or off MAX.
         */
        public static AdEcpmInfo getEcpmInfo() {
            return getInstance().getMaxRewardAdEcpmInfo();
        }

        /** Shows the ready unit with the highest eCPM. */
        public static void show(String placement, Activity activity, RewardAdListener listener) {
            // show and showAd both go through showRewarded, which calls the adapter's
            // loadInterstitial.
            getInstance().showRewarded(placement, activity, listener);
        }

        public static void showAd(String placement, Activity activity, RewardAdListener listener) {
            show(placement, activity, listener);
        }

        /**
         * loadMain, loadFallbackAd and load all run loadMainRewarded.
         */
        public static void loadMain(Activity activity, RewardLoadListener listener) {
            getInstance().loadMainRewarded(activity, listener);
        }

        public static void loadFallbackAd(Activity activity, RewardLoadListener listener) {
            loadMain(activity, listener);
        }

        public static void load(Activity activity, RewardLoadListener listener) {
            loadMain(activity, listener);
        }

        /**
         * loadRewardTier and loadTierAd both run loadBackupRewarded.
         */
        public static void loadRewardTier(Activity activity, RewardLoadListener listener) {
            getInstance().loadBackupRewarded(activity, listener);
        }

        public static void loadTierAd(Activity activity, RewardLoadListener listener) {
            loadRewardTier(activity, listener);
        }

        /**
         * loadInterstitialTier and loadInterstitialTierAd both run loadLeadRewarded.
         */
        public static void loadInterstitialTier(Activity activity, RewardLoadListener listener) {
            getInstance().loadLeadRewarded(activity, listener);
        }

        public static void loadInterstitialTierAd(Activity activity, RewardLoadListener listener) {
            loadInterstitialTier(activity, listener);
        }
    }
}
