package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AdColonyConfig;
import p.haeg.ads.AdConfigParser;
import p.haeg.ads.AhConfigHolder;
import p.haeg.ads.ConfigManager;
import p.haeg.ads.InterstitialConfig;

/**
 * AdColony's and AppLovin's own interstitial and rewarded ads, mediated by MAX, go in through
 * MibeFen; the network's controller reads the creative from the network's ad inside MAX's ad (MAX's
 * own creative id is another), and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAppLovinVerificationTest {
    static class Listener implements MaxRewardedAdListener {
        @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {}
        @Override public void onAdLoaded(MaxAd ad) {}
        @Override public void onAdDisplayed(MaxAd ad) {}
        @Override public void onAdHidden(MaxAd ad) {}
        @Override public void onAdClicked(MaxAd ad) {}
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    }

    private static final String[] UNITS = {"blocked-inter", "clean-inter", "blocked-rewarded"};

    private static boolean initialized;

    @Before
    public void initialize() {
        if (initialized) return;
        initialized = true;
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(), null);
    }

    @After
    public void clear() {
        System.clearProperty("max.network");
        for (String unit : UNITS) {
            System.clearProperty("adcolony.ad." + unit);
            System.clearProperty("applovin.adResponse." + unit);
        }
    }

    private static AdStateResult loadInterstitial(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, new Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    private static AdStateResult loadRewarded(String unit) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit);
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, new Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getRewardedResult(ad).getAdStateResult();
    }

    @Test
    public void adColonyAdsAreBlockedByTheirOwnCreative() throws Exception {
        System.setProperty("max.network", "AdColony");
        System.setProperty("adcolony.ad.blocked-inter", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-1\"}}}");
        System.setProperty("adcolony.ad.clean-inter", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-2\"}}}");
        System.setProperty("adcolony.ad.blocked-rewarded", "{\"info\":{\"metadata\":{\"raw_ad_creative_id\":\"adc-1\"}}}");
        JSONObject config = new JSONObject("{\"interstitial\":{\"obj\":{\"md\":2},\"data\":{\"me\":\"info\",\"md\":1}},"
                + "\"rewarded\":{\"obj\":{\"md\":2},\"data\":{\"me\":\"info\",\"md\":1}}}");
        ConfigManager.getInstance().setConfig(AdSdk.ADCOLONY, AdFormat.INTERSTITIAL, new AdColonyConfig(config, "interstitial"));
        ConfigManager.getInstance().setConfig(AdSdk.ADCOLONY, AdFormat.REWARDED, new AdColonyConfig(config, "rewarded"));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"adc-1\"]}"));

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("blocked-inter"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("clean-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("blocked-rewarded"));
    }

    @Test
    public void appLovinAdsAreBlockedByTheirOwnCreative() throws Exception {
        System.setProperty("max.network", "AppLovin");
        System.setProperty("applovin.adResponse.blocked-inter", "{\"creative_id\":\"al-1\"}");
        System.setProperty("applovin.adResponse.clean-inter", "{\"creative_id\":\"al-2\"}");
        System.setProperty("applovin.adResponse.blocked-rewarded", "{\"creative_id\":\"al-1\"}");
        JSONObject config = new JSONObject("{\"interstitial\":{\"w_b_r\":{\"md\":2}},\"rewarded\":{\"w_b_r\":{\"md\":2}}}");
        ConfigManager.getInstance().setConfig(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL, new InterstitialConfig(config));
        ConfigManager.getInstance().setConfig(AdSdk.APPLOVIN, AdFormat.REWARDED, new AdConfigParser(config, "rewarded"));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"al-1\"]}"));

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("blocked-inter"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("clean-inter"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("blocked-rewarded"));
    }
}
