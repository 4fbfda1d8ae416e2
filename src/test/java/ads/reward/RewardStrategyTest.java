/*
 * Drives RewardAd through the loading strategies its A/B key selects and checks which rewarded
 * units report loads. reward0 is the main unit, reward1 and reward2 are the other tiers, and
 * LeadRewardedUnit loads without reporting. Each test starts ads through StrategyRig with the show
 * count at zero, loads with a key and waits on what the listener records. The main unit is also
 * driven directly through AdManager.RewardAdManager.loadMain. The tests cover which strategy
 * stores revenue as the last eCPM, a remote delay before the first load, a busy main unit, a load
 * in flight together with a retry that a show keeps, and the tiers loaded after a show.
 */
package ads.reward;

import static ads.StrategyRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.mediation.AdManager;
import ads.StrategyRig;
import ads.floor.ExtraConfigParser;
import app.ad.RewardAd;
import app.adstore.AdDataStore;
import app.adstore.RewardShowCounter;
import app.remoteconfig.AdFrequencyConfig;
import app.report.AdStats;
import app.request.RewardRequest;
import app.reward.LeadRewardedUnit;
import app.reward.MainRewardedUnit;
import app.reward.BackupRewardedUnit;
import app.reward.RewardLoadListener;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rewarded loading strategies, picked by the A/B key as RewardAd does. */
@RunWith(RobolectricTestRunner.class)
public class RewardStrategyTest {
    /**
     * Copy-on-write so that load callbacks can append from other threads while await polls the
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final RewardLoadListener listener = new RewardLoadListener() {
        @Override
        public void onRewardLoadSuccess(AdStats stats) {
            events.add("loaded " + stats.requestId);
        }

        @Override
        public void onRewardLoadFile(String error, String placement) {
            // A failure is recorded only as the word, without the error or the placement.
            events.add("failed");
        }
    };
    private Activity activity;

    @Before
    public void startAds() throws Exception {
        activity = StrategyRig.start();
        // Zeroed so that a show recorded by one test does not change which tiers load in another.
        AdDataStore.getInstance().setRewardShowCount(0);
    }

    @After
    public void clearSettings() {
        AdFrequencyConfig.rewardNumber1 = 0;
        // Puts the reward tier number back to 0 and lifts reward0's forced failure, so neither
        // carries into the next test.
        System.clearProperty("max.fail.reward0");
    }

    private RewardAd load(String abKey) {
        RewardAd ad = new RewardAd(activity);
        ad.loadAbReward(abKey, null);
        ad.notifyAdEvent(listener);
        return ad;
    }

    @Test
    public void abKeyPicksTheStrategyAndWhetherRevenueSetsTheLastEcpm() throws Exception {
        // A revenue of 0.004 is an eCPM of 0.004 x 1000 = 4.0, which is the value that rv10002
        // stores.
        AdStats paid = StrategyRig.paid(AdStats.AdFormat2.rewardAd, 0.004, "reward0");

        // rv10001: main and the reward tier side by side
        RewardAd simple = load("rv10001");
        await(() -> events.size() >= 2);
        // Sorted because the two units load side by side and may answer in either order.
        assertEquals(List.of("loaded reward0", "loaded reward1"), events.stream().sorted().toList());
        assertFalse(LeadRewardedUnit.getShared().isReady());
        simple.onAdRevenue(paid);
        assertEquals(0.0, AdDataStore.getRewardLastEcpm(StrategyRig.adwaynum()), 0);

        // rv10002: the interstitial tier, which reports to no one, and main
        activity = StrategyRig.start();
        events.clear();
        RewardAd sequential = load("rv10002");
        // The interstitial tier never calls the listener, so the wait checks its readiness
        // directly alongside the main unit's event.
        await(() -> LeadRewardedUnit.getShared().isReady() && !events.isEmpty());
        assertEquals(List.of("loaded reward0"), events);
        assertFalse(BackupRewardedUnit.getShared().isReady());
        sequential.onAdRevenue(paid);
        assertEquals(4.0, AdDataStore.getRewardLastEcpm(StrategyRig.adwaynum()), 1e-9);
    }

    @Test
    public void firstLoadWaitsTheRemoteDelayThenChainsTheTiers() throws Exception {
        // rv_number_double 3 sets the delay before the first load: after 2900 ms nothing has
        // loaded, and 200 ms more, taking it past 3000 ms, lets the chain start.
        ExtraConfigParser.applyExtraConfig(new JSONObject("{\"extra\":{\"extra_number_double\":{\"rv_number_double\":3}}}"));
        load("rv14004");
        StrategyRig.settle();
        StrategyRig.idleFor(2900);
        assertTrue(events.isEmpty());
        StrategyRig.idleFor(200);
        await(() -> events.size() >= 2);
        // Not sorted: reward2 loads only after reward0, in chain order.
        assertEquals(List.of("loaded reward0", "loaded reward2"), events);
    }

    @Test
    public void aBusyMainUnitStillAnswersTheChainListener() throws Exception {
        // With main already loading, the chain's listener still gets a failure rather than
        // nothing.
        MainRewardedUnit.getShared().isLoading = true;
        load("rv11003");
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void aMainLoadInFlightAnswersItsOwnListenerAndANotReadyShowKeepsTheRetry() throws Exception {
        // the stand-in keeps one ad per unit across tests: drop what an earlier test loaded
        MaxRewardedAd.getInstance("reward0").destroy();
        AdManager.RewardAdManager.loadMain(activity, new RewardLoadListener() {
            @Override
            public void onRewardLoadSuccess(AdStats stats) {
                events.add("first loaded " + stats.requestId);
            }

            @Override
            public void onRewardLoadFile(String error, String placement) {
                events.add("first failed");
            }
        });
        AdManager.RewardAdManager.loadMain(activity, listener);
        await(() -> events.size() >= 2);
        // The second loadMain, made while the first is in flight, fails at once on its own
        // listener, before the first load completes.
        assertEquals(List.of("failed", "first loaded reward0"), events);

        // a failed load queues a retry, which a show with nothing ready leaves in place
        activity = StrategyRig.start();
        events.clear();
        MaxRewardedAd.getInstance("reward0").destroy();
        // Five retries are enabled and reward0 is forced to fail, so the next load fails and
        // queues a retry.
        MainRewardedUnit.getShared().setRequest(new RewardRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        System.setProperty("max.fail.reward0", "1000000");
        AdManager.RewardAdManager.loadMain(activity, listener);
        await(() -> !events.isEmpty());
        MainRewardedUnit.getShared().show("scene", activity, AdManager.getInstance().adConfig, null, null);
        // Lifting the forced failure before the idle time lets the queued retry succeed once 2100
        // ms have passed.
        System.clearProperty("max.fail.reward0");
        StrategyRig.idleFor(2100);
        await(() -> events.size() >= 2);
        assertEquals(List.of("failed", "loaded reward0"), events);
    }

    @Test
    public void afterAShowOnlyTheMissingTierLoads() throws Exception {
        load("rv14003");
        await(() -> events.size() >= 2);
        assertEquals(List.of("loaded reward0", "loaded reward2"), events);

        activity = StrategyRig.start();
        events.clear();
        // After one recorded show, the same strategy reports only reward2.
        RewardShowCounter.recordShow();
        load("rv14003");
        await(() -> !events.isEmpty());
        assertEquals(List.of("loaded reward2"), events);
    }
}
