/*
 * Checks SDKBridge.GetWorthByAdType for interstitial and rewarded ads loaded on the main and
 * backup units while the other units stay unloaded. The worth reported for each ad type follows
 * the eCPM of the ready ads. Revenues per unit come from system properties set before
 * StrategyRig.start, and the test waits until all four units are ready before asking.
 */
package ads.floor;

import static ads.StrategyRig.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import adapter.AdResult2;
import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import ads.StrategyRig;
import app.ad.InterstitialAd;
import app.ad.RewardAd;
import app.report.AdStats;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;
import app.reward.BackupRewardedUnit;

import com.unity3d.player.SDKBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's worth query answers the highest eCPM of the ready ads, while other units are unloaded. */
@RunWith(RobolectricTestRunner.class)
public class AdWorthTest {

    @After
    public void clearSettings() {
        // System properties stay set across tests in the JVM, so both revenues are cleared here.
        System.clearProperty("max.revenue.inter1");
        System.clearProperty("max.revenue.reward1");
    }

    @Test
    public void worthIsTheHighestEcpmOfTheReadyAds() throws Exception {
        // inter1 at 0.002 and reward1 at 0.003 per impression give the asserted worths: 0.002 ×
        // 1000 = 2.0 and 0.003 × 1000 = 3.0.
        System.setProperty("max.revenue.inter1", "0.002");
        System.setProperty("max.revenue.reward1", "0.003");
        Activity activity = StrategyRig.start();
        // fs10001 and rv10001 leave the lead unit and the interstitial tier unloaded
        InterstitialAd inter = new InterstitialAd(activity);
        inter.loadAbInterstitial("fs10001", null);
        // The load calls pass null, and these listeners, which ignore the results, are attached
        // afterwards.
        inter.notifyAdEvent(new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
            }

            @Override
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
            }
        });
        RewardAd reward = new RewardAd(activity);
        reward.loadAbReward("rv10001", null);
        reward.notifyAdEvent(new RewardLoadListener() {
            @Override
            public void onRewardLoadSuccess(AdStats stats) {
            }

            @Override
            public void onRewardLoadFile(String error, String placement) {
            }
        });
        // await polls, running the main looper between waits, until the main and backup units of
        // both types report ready.
        await(() -> MainInterstitialUnit.getInstance().isReady() && BackupInterstitialUnit.getInstance().isReady()
                && MainRewardedUnit.getShared().isReady() && BackupRewardedUnit.getShared().isReady());

        assertEquals(2.0, SDKBridge.GetWorthByAdType("interAd"), 1e-9);
        assertEquals(3.0, SDKBridge.GetWorthByAdType("rewardAd"), 1e-9);
    }
}
