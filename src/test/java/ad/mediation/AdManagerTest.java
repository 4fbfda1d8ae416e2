/*
 * Drives the ad jobs through the static AdManager methods the way the game bridge does: one init
 * per test, then rewarded, interstitial and banner loads and shows. Ad behaviour is steered by
 * system properties keyed by unit id, max.revenue.<unit> for an impression's revenue and
 * max.fail.<unit> before a load expected to fail. Results are read back from the events the
 * listeners record in order. Each load or show is followed by idle() so that queued callbacks have
 * run before the assertions.
 */
package ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import adapter.AdError2;
import adapter.AdResult2;
import ads.StrategyRig;
import ads.applovin.banner.AdEventListener;
import ads.applovin.banner.MaxBannerManager;
import app.flagconfig.MainInterstitialSource;
import app.report.AdStats;
import app.request.InterstitialRequest;
import app.reward.RewardAdListener;
import app.reward.MainRewardedUnit;
import app.reward.RewardLoadListener;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.dortara.ad.almax.base.AdListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.HostExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad jobs as the bridge drives them: through the static AdManager face over the MAX stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Every listener in a test writes here, so asserts can check the order in which callbacks
     * fired; JUnit builds a new test instance, and so a new list, for each test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void initAds() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        AdStats config = new AdStats();
        config.bannerSettings.unitId = "banner";
        // Unit ids are comma-separated lists of three: inter0..2 go in rewardSettings and
        // reward0..2 in mrecSettings. The tests below see these ids as requestIds.
        config.rewardSettings.config.unitId = "inter0,inter1,inter2";
        config.mrecSettings.config.unitId = "reward0,reward1,reward2";
        // Records revenue by requestId and the init result with its platform string, which the
        // first test expects as init true US.
        AdManager.init(activity, config, new AdListener() {
            @Override
            public void adReadyNotify(AdStats adStats) {
            }

            @Override
            public void adRevenue(AdStats adStats) {
                events.add("revenue " + adStats.requestId);
            }

            @Override
            public void adSDKInitResult(Boolean ret, String platform) {
                events.add("init " + ret + " " + platform);
            }
        });
        idle();
    }

    @After
    public void clearSettings() {
        // System properties last for the whole JVM, so every key a test sets is cleared here to
        // keep it from steering the next test's ads.
        for (String key : List.of("max.revenue.reward0", "max.revenue.reward1", "max.revenue.reward2", "max.fail.inter0")) {
            System.clearProperty(key);
        }
    }

    /** Runs the main looper, and the ad pages as Android would. */
    private static void idle() {
        HostExample.runAdPages();
    }

    @Test
    public void rewardedShowPicksTheHighestEcpmReadyTierAndReportsTheReward() {
        assertTrue(events.contains("init true US"));
        RewardAdListener showListener = new RewardAdListener() {
            @Override
            public void onRewardAdShowSuccess(AdStats stats) {
                events.add("shown " + stats.requestId);
            }

            @Override
            public void onRewardAdShowError(AdStats stats, String error) {
                events.add("error " + error);
            }

            @Override
            public void onRewardAdClicked(AdStats stats) {
            }

            @Override
            public void onRewardAdClosed(AdStats stats, Boolean rewardState) {
                events.add("closed " + stats.requestId + " rewarded " + rewardState);
            }
        };
        // Nothing is loaded yet: the show reports the error and plays nothing.
        AdManager.RewardAdManager.show("scene", activity, showListener);
        idle();
        assertEquals("error max reward ad not ready!", events.get(events.size() - 1));

        // reward1's 0.005 per impression is the highest of the three revenues, so it is the tier
        // the show below must pick. As eCPM that is 0.005 × 1000 = 5.0, the value getEcpmInfo is
        // expected to report.
        System.setProperty("max.revenue.reward0", "0.002");
        System.setProperty("max.revenue.reward1", "0.005");
        System.setProperty("max.revenue.reward2", "0.003");
        RewardLoadListener loadListener = new RewardLoadListener() {
            @Override
            public void onRewardLoadSuccess(AdStats stats) {
                events.add("loaded " + stats.requestId);
            }

            @Override
            public void onRewardLoadFile(String error, String placement) {
                events.add("load failed " + error);
            }
        };
        // All three loads share one listener; their loaded events may come in any order, hence
        // containsAll.
        AdManager.RewardAdManager.loadMain(activity, loadListener);
        AdManager.RewardAdManager.loadRewardTier(activity, loadListener);
        AdManager.RewardAdManager.loadInterstitialTier(activity, loadListener);
        idle();
        assertTrue(events.containsAll(List.of("loaded reward0", "loaded reward1", "loaded reward2")));
        assertEquals(5.0, AdManager.RewardAdManager.getEcpmInfo().getEcpm(), 1e-9);

        // Clearing first means the final assert sees only the show's own sequence for reward1:
        // shown, then revenue, then closed with the reward granted.
        events.clear();
        AdManager.RewardAdManager.show("scene", activity, showListener);
        idle();
        assertEquals(List.of("shown reward1", "revenue reward1", "closed reward1 rewarded true"), events);
    }

    @Test
    public void rewardedAdOfUnknownRevenueLoadedWithoutListenerReportsItsLoadTimeAndNoRevenue() throws Exception {
        // StrategyRig.start empties the unit singletons and runs init again, so this test starts
        // with no ad loaded.
        activity = StrategyRig.start();
        // MAX gives -1 as the revenue that it does not know.
        System.setProperty("max.revenue.reward0", "-1");
        // start is taken before the load, so the load time the show reports must be no more than
        // the time elapsed since then.
        long start = System.currentTimeMillis();
        AdManager.RewardAdManager.loadMain(activity, null);
        idle();
        // A revenue of -1 leaves the eCPM at 0.0, not a negative value.
        assertEquals(0.0, MainRewardedUnit.getShared().getEcpm(), 0);

        // Only events caused by the show below are left to check.
        ThinkingAnalyticsSDK.records.clear();
        MainRewardedUnit.getShared().show("scene", activity, AdManager.getInstance().adConfig, null, null);
        idle();
        List<String> names = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            String name = record.optString("#event_name");
            names.add(name);
            if (name.equals("s_ad_show_action")) {
                assertTrue(record.getJSONObject("properties").getLong("s_ad_loadingtime") <= System.currentTimeMillis() - start);
            }
        }
        // The show action is reported, but no ad_revenue event follows for an ad of unknown
        // revenue.
        assertTrue(names.contains("s_ad_show_action"));
        assertFalse(names.contains("ad_revenue"));
    }

    @Test
    public void interstitialLoadRetriesAfterAFailedLoad() {
        // inter0's load is set to fail; the request below turns retries on with a count of 3.
        System.setProperty("max.fail.inter0", "1");
        // A fresh ad object for the unit, whatever an earlier test left loaded.
        AdStats.RewardSettings.getInstance().config.enabled = true;
        MainInterstitialSource.getInstance().setRequest(new InterstitialRequest.Builder().setRetryCount(3).setRetryEnabled(true).build());
        AdManager.InterstitialAdSlot.preload(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                events.add("loaded " + adStats.requestId);
            }

            @Override
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                events.add("failed " + adUnitId + " " + errorMsg);
            }
        });
        idle();
        // The first attempt fails with No Fill for inter0; a successful load comes only after the
        // retry delay.
        assertEquals("failed inter0 No Fill", events.get(events.size() - 1));
        // The first retry waits 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("loaded inter0", events.get(events.size() - 1));
        assertTrue(AdManager.isReady(AdStats.AdFormat2.interAd.name()));

        AdManager.InterstitialAdSlot.showAd("level_end", activity, new AdError2() {
            @Override
            public void onInterstitialAdShowSuccess(AdStats adStats) {
                events.add("shown " + adStats.requestId);
            }

            @Override
            public void onInterstitialAdShowError(AdStats adStats, String errorMsg) {
                events.add("show error " + errorMsg);
            }

            @Override
            public void onInterstitialAdClicked(AdStats adStats) {
            }

            @Override
            public void onInterstitialAdClosed(AdStats adStats) {
                events.add("closed " + adStats.requestId);
            }
        });
        idle();
        assertTrue(events.containsAll(List.of("shown inter0", "closed inter0")));
    }

    @Test
    public void secondInterstitialLoadWhileLoadingIsRejected() {
        List<String> failures = new ArrayList<>();
        AdResult2 listener = new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
            }

            @Override
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                failures.add(errorMsg);
            }
        };
        // The second call comes while the first load is still running. It is rejected at once,
        // before any idle, with the message asserted below, and only one failure is recorded.
        AdManager.InterstitialAdSlot.loadInterstitial(activity, listener);
        AdManager.InterstitialAdSlot.loadSecondary(activity, listener);
        assertEquals(List.of("jsdk=10031 max interstitial ad is loading, this call to load is invalid"), failures);
        // Runs the first load's queued work so that it finishes within this test.
        idle();
    }

    @Test
    public void bannerLoadsThenHidesAndShows() {
        // The loaded event's requestId is the banner unit id set in initAds.
        AdManager.bannerManager.loadBanner(activity, new AdEventListener() {
            @Override
            public void onAdLoaded(AdStats adStats) {
                events.add("banner loaded " + adStats.requestId);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String errorMsg) {
                events.add("banner failed");
            }

            @Override
            public void onAdDisplayFailed(AdStats adStats, String errorMsg) {
            }

            @Override
            public void onAdClicked(AdStats adStats) {
            }

            @Override
            public void onAdExpanded(AdStats adStats) {
            }

            @Override
            public void onAdCollapsed(AdStats adStats) {
            }
        });
        idle();
        assertTrue(events.contains("banner loaded banner"));
        View banner = MaxBannerManager.getInstance().getAdView();
        // A non-null parent shows that the loaded banner view was attached to a layout.
        assertNotNull(banner.getParent());

        // Hiding sets GONE both on the view and on the visibility the manager reports. Auto
        // refresh is stopped along with it and started again when the banner is shown.
        AdManager.bannerManager.setVisibility(View.GONE);
        AdManager.bannerManager.stopAutoRefresh(activity);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, AdManager.bannerManager.getVisibility());

        AdManager.bannerManager.setVisibility(View.VISIBLE);
        AdManager.bannerManager.startAutoRefresh(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
