/*
 * Loads interstitial and rewarded interstitial ads through Google Mobile Ads and LevelPlay, with
 * each load callback wrapped by MibeFen, then reads the state MibeFen keeps for the ad object. The
 * gma.adResponse property chooses the ad response, and its creative_id decides the outcome:
 * admob-creative-3, named at start, comes back BLOCKED and admob-creative-4 comes back VERIFIED.
 * The AdMob helpers use waitFor until the publisher's callback holds the ad. The LevelPlay helper
 * first loads a plain AdMob interstitial to serve as the winning network's ad, then polls
 * MibeFen's result until it leaves UNKNOWN. Every property a test sets is cleared after it.
 */
package ads.mibefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.EngineRig;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad that a mediator other than MAX loads goes in through MibeFen to that mediator's own
 * controller, which verifies it through the served network's controller before the publisher
 * hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLevelPlayMediatorTest {
    @Before
    public void start() throws Exception {
        // The block rule comes from the engine's config sync, answered by the stand-in backend.
        EngineRig.start("{\"ADMOB\": {}}", "admob-creative-3");
        System.setProperty("gma.mediationAdapter", "com.google.ads.mediation.admob.AdMobAdapter");
    }

    @After
    public void clearSettings() {
        // Clearing all three keeps one test's adapter, response or network from reaching the next
        // test.
        System.clearProperty("gma.mediationAdapter");
        System.clearProperty("gma.adResponse");
        System.clearProperty("levelplay.network");
    }

    @Test
    public void adMobInterstitialIsBlockedOnARuleCreativeAndVerifiedOtherwise() throws Exception {
        // The same helper runs twice, and only the creative_id in the response differs; only
        // creative 3 matches the rule.
        assertEquals(AdStateResult.BLOCKED, loadAdMobInterstitial("{\"creative_id\": \"admob-creative-3\"}"));
        assertEquals(AdStateResult.VERIFIED, loadAdMobInterstitial("{\"creative_id\": \"admob-creative-4\"}"));
    }

    @Test
    public void levelPlayInterstitialIsCheckedOnTheWinningNetworksCreative() throws Exception {
        // LevelPlay reports AdMob as the winning network, so the check is made on the AdMob ad's
        // creative.
        System.setProperty("levelplay.network", "AdMob");
        assertEquals(AdStateResult.BLOCKED, loadLevelPlayInterstitial("{\"creative_id\": \"admob-creative-3\"}"));
        assertEquals(AdStateResult.VERIFIED, loadLevelPlayInterstitial("{\"creative_id\": \"admob-creative-4\"}"));
    }

    private AdStateResult loadLevelPlayInterstitial(String adResponse) throws InterruptedException {
        System.setProperty("gma.adResponse", adResponse);
        // One-element arrays let the anonymous callbacks hand their results back to this method.
        InterstitialAd[] networkAd = new InterstitialAd[1];
        // This load is not wrapped by MibeFen; it only produces the AdMob ad that LevelPlay is
        // given as its network ad.
        InterstitialAd.load(RuntimeEnvironment.getApplication(), "admob-unit", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override public void onAdLoaded(InterstitialAd interstitialAd) {
                        networkAd[0] = interstitialAd;
                    }
                });
        // Idling the main looper delivers onAdLoaded, so networkAd[0] is set before it is passed
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        LevelPlayInterstitialAd ad = new LevelPlayInterstitialAd("levelplay-unit");
        ad.setNetworkAd(networkAd[0]);
        LevelPlayAdInfo[] loaded = new LevelPlayAdInfo[1];
        // The wrapped listener is set before loadAd so that it sees the load. onAdLoaded then
        // reaches the inner listener, which stores the ad info checked below.
        ad.setListener(MibeFen.addInterstitial(AdSdk.LEVELPLAY, ad, new LevelPlayInterstitialAdListener() {
            @Override public void onAdLoaded(LevelPlayAdInfo adInfo) { loaded[0] = adInfo; }
            @Override public void onAdLoadFailed(LevelPlayAdError error) {}
            @Override public void onAdInfoChanged(LevelPlayAdInfo adInfo) {}
            @Override public void onAdDisplayed(LevelPlayAdInfo adInfo) {}
            @Override public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {}
            @Override public void onAdClicked(LevelPlayAdInfo adInfo) {}
            @Override public void onAdClosed(LevelPlayAdInfo adInfo) {}
        }, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AdMob", loaded[0].getAdNetwork());
        // The winner is taken once the bidding is seen to be over (a few seconds at the most).
        long end = SystemClock.uptimeMillis() + 8000;
        // This loop only sleeps and never idles the main looper. If the state is still UNKNOWN
        // after 8000 ms it is returned as is, and the caller's assertion fails.
        while (MibeFen.getInterstitialResult(ad).getAdStateResult() == AdStateResult.UNKNOWN && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
        }
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    private AdStateResult loadAdMobInterstitial(String adResponse) throws InterruptedException {
        System.setProperty("gma.adResponse", adResponse);
        AHAdMobInterstitialAd ad = new AHAdMobInterstitialAd();
        InterstitialAd[] loaded = new InterstitialAd[1];
        InterstitialAdLoadCallback publisher = new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd interstitialAd) {
                loaded[0] = interstitialAd;
            }
        };
        // The SDK is given MibeFen's wrapper around publisher, so the ad passes through MibeFen
        // before loaded[0] is set.
        InterstitialAd.load(RuntimeEnvironment.getApplication(), "admob-unit",
                new AdRequest.Builder().build(), MibeFen.addInterstitial(AdSdk.ADMOB, ad, publisher, null));
        waitFor(loaded);
        // The controller object and the publisher must hold the same InterstitialAd instance.
        assertEquals(ad.getAdMobInterstitialAd(), loaded[0]);
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    @Test
    public void adMobRewardedInterstitialIsBlockedOnARuleCreativeAndVerifiedOtherwise() throws Exception {
        assertEquals(AdStateResult.BLOCKED, loadAdMobRewardedInterstitial("{\"creative_id\": \"admob-creative-3\"}"));
        assertEquals(AdStateResult.VERIFIED, loadAdMobRewardedInterstitial("{\"creative_id\": \"admob-creative-4\"}"));
    }

    private AdStateResult loadAdMobRewardedInterstitial(String adResponse) throws InterruptedException {
        System.setProperty("gma.adResponse", adResponse);
        AHAdmobRewardedInterstitialAd ad = new AHAdmobRewardedInterstitialAd();
        RewardedInterstitialAd[] loaded = new RewardedInterstitialAd[1];
        // Follows the same path as the interstitial helper, but goes through addRewardedAd and is
        // read back with getRewardedResult.
        RewardedInterstitialAd.load(RuntimeEnvironment.getApplication(), "admob-unit", new AdRequest.Builder().build(),
                MibeFen.addRewardedAd(AdSdk.ADMOB, ad, new RewardedInterstitialAdLoadCallback() {
                    @Override public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        loaded[0] = rewardedInterstitialAd;
                    }
                }, null));
        waitFor(loaded);
        assertEquals(ad.getRewardedInterstitialAd(), loaded[0]);
        return MibeFen.getRewardedResult(ad).getAdStateResult();
    }

    /** Lets the main looper and the controllers' background work run until the publisher has the ad. */
    private static void waitFor(Object[] loaded) throws InterruptedException {
        // Gives up silently after 5000 ms, leaving loaded[0] null so that the caller's next
        // assertion fails.
        long end = SystemClock.uptimeMillis() + 5000;
        while (loaded[0] == null && SystemClock.uptimeMillis() < end) {
            // Each pass idles the main looper, then sleeps 10 ms so that background work can post
            // its results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
