/*
 * Holds the data reported for one ad event: identity fields, revenue and labels, and display
 * statistics that fillJson writes into a JSON report under fixed keys. Nested settings classes
 * hold banner, interstitial, rewarded and MREC display options. Each of these is a process-wide
 * singleton, and every AdStats instance points at the same four objects, so a change made through
 * one instance shows through all of them. setStats fills the statistics in one call before
 * fillJson reads them.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStats {
    public String adUnitName = null;
    /**
     * Placement defaults to "max" and type to interstitial until a caller overwrites them.
     */
    public String adPlacement = "max";
    public AdFormat2 adType = AdFormat2.interAd;
    public String requestId = null;
    public String extraInfo = "";
    public String errorDetail = null;
    public String adId = "";
    public double ecpm;
    public String adLabel;
    public String adSource;

    /**
     * The statistics below start at zero or empty and change only through setStats or direct
     * assignment.
     */
    public long realShowDuration = 0;
    public int clickCount = 0;
    public long realTotalTime = 0;
    public long diffTotalTime = 0;
    public int goBackgroundCount = 0;
    public String extraPlatform = "";

    public enum AdFormat2 {
        bannerAd,
        interAd,
        rewardAd,
        mrecsAd
    }

    /**
     * Overwrites all seven statistics at once; adId here replaces the default empty string.
     */
    public void setStats(String adId, long realShowDuration, long realTotalTime, long diffTotalTime, int clickCount, int goBackgroundCount, String extraPlatform) {
        this.realShowDuration = realShowDuration;
        this.realTotalTime = realTotalTime;
        this.diffTotalTime = diffTotalTime;
        this.clickCount = clickCount;
        this.goBackgroundCount = goBackgroundCount;
        this.extraPlatform = extraPlatform;
        this.adId = adId;
    }

    public void fillJson(JSONObject jsonObject) {
        // A null target is ignored without error.
        if (jsonObject != null) {
            try {
                // Keys are written in a fixed order. A JSONException stops at the failing key,
                // leaves the earlier keys in the object, and is only printed.
                jsonObject.put("s_ad_real_show_duration", this.realShowDuration);
                jsonObject.put("s_ad_real_total_time", this.realTotalTime);
                jsonObject.put("s_ad_diff_total_time", this.diffTotalTime);
                jsonObject.put("s_ad_click_count", this.clickCount);
                // clickCount is written under two keys with the same value.
                jsonObject.put("s_ad_click", this.clickCount);
                jsonObject.put("s_ad_go_background_count", this.goBackgroundCount);
                jsonObject.put("s_ad_extra_platform", this.extraPlatform);
                jsonObject.put("s_ad_id", this.adId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Banner options: position defaults to Bottom, and height and margin start at 0.
     */
    public static class BannerSettings {

        public enum BannerPosition {Top,Bottom}
        public String title = null;
        public String subtitle = null;
        public String backgroundColor = null;
        public String unitId = null;
        public int height = 0;
        public BannerPosition position = BannerPosition.Bottom;
        public int margin = 0;


        /**
         * Holder idiom: the instance is created on the first getInstance call, and the private
         * constructor prevents any other instance.
         */
        private static class BannerSettingsHolder {
            private static BannerSettings instance = new BannerSettings();
        }

        public static BannerSettings getInstance() {
            return BannerSettingsHolder.instance;
        }

        private BannerSettings (){

        }
    }

    public static class InterstitialSettings {
        public enum InterstitialPosition {Top,Bottom}
        public String title = null;
        public String subtitle = null;
        public int height = 0;
        public InterstitialPosition position = InterstitialPosition.Bottom;

        private static class InterstitialSettingsHolder {
            private static InterstitialSettings instance = new InterstitialSettings();
        }

        public static InterstitialSettings getInstance() {
            return InterstitialSettingsHolder.instance;
        }

        private InterstitialSettings (){

        }
    }


    public static class RewardSettings {

        /**
         * Ad unit settings for rewarded ads. This is itself a singleton, so RewardSettings.config
         * and RewardConfig.getInstance() are the same object.
         */
        public static class RewardConfig {
            public String label = null;
            public String url = null;
            public String unitId = null;
            public String mode = null;
            /** Set to make the next load recreate the ad instance; the loader clears it. */
            public boolean enabled = false;

            private static class RewardConfigHolder {
                private static RewardConfig instance = new RewardConfig();
            }

            public static RewardConfig getInstance() {
                return RewardConfigHolder.instance;
            }

            private RewardConfig (){

            }
        }
        public String title = "";
        public String subtitle = "";
        public RewardConfig config = RewardConfig.getInstance();

        private static class RewardSettingsHolder {
            private static RewardSettings instance = new RewardSettings();
        }

        public static RewardSettings getInstance() {
            return RewardSettingsHolder.instance;
        }

        private RewardSettings (){

        }
    }

    public static class MrecSettings {

        /**
         * Same shape for MREC ads, except that unitId may list several ids.
         */
        public static class MrecConfig {
            public String label = null;
            public String url = null;
            /** One or more ad unit ids, comma separated. */
            public String unitId = null;
            /** Set to make the next load recreate the ad instance; the loader clears it. */
            public boolean enabled = false;

            private static class MrecConfigHolder {
                private static MrecConfig instance = new MrecConfig();
            }

            public static MrecConfig getInstance() {
                return MrecConfigHolder.instance;
            }

            private MrecConfig (){

            }
        }
        public String title = "";
        public String subtitle = "";
        public MrecConfig config = MrecConfig.getInstance();

        private static class MrecSettingsHolder {
            private static MrecSettings instance = new MrecSettings();
        }

        public static MrecSettings getInstance() {
            return MrecSettingsHolder.instance;
        }

        private MrecSettings (){

        }
    }

    public BannerSettings bannerSettings ;
    public InterstitialSettings interstitialSettings;
    public RewardSettings rewardSettings;
    public  MrecSettings mrecSettings;


    /**
     * Only looks up the shared singletons and copies no settings, so writing bannerSettings.height
     * on one AdStats changes it for every instance.
     */
    public AdStats() {
        bannerSettings = BannerSettings.getInstance();
        interstitialSettings = InterstitialSettings.getInstance();
        rewardSettings = RewardSettings.getInstance();
        mrecSettings = MrecSettings.getInstance();
    }
}
