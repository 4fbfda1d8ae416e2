/*
 * Drives InterstitialAd through the loading strategies that its A/B key selects. It checks which
 * units report loads or failures, with inter0 as main, inter1 as backup and inter2 as lead, and
 * when ad revenue is stored as the last interstitial eCPM. Each test starts ads through
 * StrategyRig, loads with a key and waits on the events that the shared AdResult2 listener
 * records. Forced failures come from max.fail system properties, which are cleared after each test
 * along with the main unit's loading flag. Two tests call AdManager's preload directly: one checks
 * that a second load made while one is in flight is answered on its own listener, the other that a
 * queued retry survives a show with nothing ready.
 */
package ads.interstitial;

import static ads.StrategyRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.mediation.AdManager;
import adapter.AdResult2;
import adapter.MainInterstitialUnit;
import ads.StrategyRig;
import app.ad.InterstitialAd;
import app.adstore.AdDataStore;
import app.report.AdStats;
import app.request.InterstitialRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interstitial loading strategies, picked by the A/B key as InterstitialAd does. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialStrategyTest {
    /**
     * Copy-on-write so that load callbacks can append from other threads while await polls the
     * list's size.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AdResult2 listener = new AdResult2() {
        @Override
        public void onInterstitialLoadSuccess(AdStats adStats) {
            events.add("loaded " + adStats.requestId);
        }

        @Override
        public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
            events.add("failed " + adUnitId);
        }
    };
    private Activity activity;

    @Before
    public void startAds() throws Exception {
        activity = StrategyRig.start();
    }

    @After
    public void clearSettings() {
        System.clearProperty("max.fail.inter2");
        System.clearProperty("max.fail.inter0");
        // Reset so that the busy state one test sets on the shared main unit does not reach the
        // next test.
        MainInterstitialUnit.getInstance().isLoading = false;
    }

    /**
     * Starts the strategy first and attaches the listener afterwards. The loads finish later, so
     * the tests wait for the events they produce.
     */
    private InterstitialAd load(String abKey) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.loadAbInterstitial(abKey, null);
        ad.notifyAdEvent(listener);
        return ad;
    }

    @Test
    public void abKeyPicksTheStrategyAndWhetherRevenueSetsTheLastEcpm() throws Exception {
        // A revenue of 0.0025 is an eCPM of 0.0025 x 1000 = 2.5, which is the value that fs10002
        // later stores.
        AdStats paid = StrategyRig.paid(AdStats.AdFormat2.interAd, 0.0025, "inter0");

        // fs10001: main and backup load side by side
        InterstitialAd dual = load("fs10001");
        await(() -> events.size() >= 2);
        // Sorted because the two units load side by side and may answer in either order.
        assertEquals(List.of("loaded inter0", "loaded inter1"), events.stream().sorted().toList());
        assertTrue(dual.getConfig().isAutoRetryDisabled());
        assertFalse(dual.getConfig().isB2bDisabled());
        dual.onAdRevenue(paid);
        assertEquals(0.0, AdDataStore.getInterLastEcpm(StrategyRig.adwaynum()), 0);

        // fs10002: the lead unit and main
        activity = StrategyRig.start();
        events.clear();
        InterstitialAd conditional = load("fs10002");
        await(() -> events.size() >= 2);
        assertEquals(List.of("loaded inter0", "loaded inter2"), events.stream().sorted().toList());
        conditional.onAdRevenue(paid);
        assertEquals(2.5, AdDataStore.getInterLastEcpm(StrategyRig.adwaynum()), 1e-9);
    }

    @Test
    public void withinTheInstallWindowABusyMainUnitHoldsTheBackupBack() throws Exception {
        AdDataStore.getInstance().firstOpenTime = System.currentTimeMillis();
        MainInterstitialUnit.getInstance().isLoading = true;
        load("fs12003");
        // settle lets pending work run. With main busy and the app inside its first 48 hours,
        // nothing reports at all.
        StrategyRig.settle();
        assertTrue(events.isEmpty());

        // past 48 hours the backup loads beside the main unit whatever the main one does
        AdDataStore.getInstance().firstOpenTime = System.currentTimeMillis() - 49 * 3600_000L;
        load("fs12003");
        await(() -> !events.isEmpty());
        assertEquals(List.of("loaded inter1"), events);
    }

    @Test
    public void aLoadInFlightAnswersItsOwnListenerAndANotReadyShowKeepsTheRetry() throws Exception {
        AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                events.add("first loaded " + adStats.requestId);
            }

            @Override
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                events.add("first failed " + adUnitId);
            }
        });
        // Issued while the first preload is still in flight, so it fails at once as "failed
        // inter0", ahead of the first listener's load.
        AdManager.InterstitialAdSlot.preload(activity, listener);
        await(() -> events.size() >= 2);
        assertEquals(List.of("failed inter0", "first loaded inter0"), events);

        // a failed load queues a retry, which a show with nothing ready leaves in place
        activity = StrategyRig.start();
        events.clear();
        // Five retries are enabled and inter0 is forced to fail, so this load fails and queues a
        // retry.
        MainInterstitialUnit.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(5).setRetryEnabled(true).build());
        System.setProperty("max.fail.inter0", "1000000");
        AdManager.InterstitialAdSlot.preload(activity, listener);
        await(() -> !events.isEmpty());
        MainInterstitialUnit.getInstance().show("scene", activity, AdManager.getInstance().adConfig, null, null);
        // Clearing the forced failure before time moves on lets the queued retry succeed, which
        // shows up as the later "loaded inter0".
        System.clearProperty("max.fail.inter0");
        // 2100 ms of idle time lets the queued retry run.
        StrategyRig.idleFor(2100);
        await(() -> events.size() >= 2);
        assertEquals(List.of("failed inter0", "loaded inter0"), events);
    }

    @Test
    public void failedLeadUnitFailsOverToTheBackup() throws Exception {
        System.setProperty("max.fail.inter2", "1000000");
        load("fs14007");
        await(() -> events.size() >= 3);
        // Not sorted: the backup loads only after the lead unit inter2 fails, so the order is part
        // of the check.
        assertEquals(List.of("loaded inter0", "failed inter2", "loaded inter1"), events);
    }
}
