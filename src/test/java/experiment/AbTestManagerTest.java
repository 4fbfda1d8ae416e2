/*
 * Drives AbTestManager with remote A/B JSON and records its decisions through a
 * MediationLogicCallback that appends to events. The first test initializes AdManager with
 * three-id unit lists and hands initConfig a MAX config. It then requests an interstitial and
 * pumps the main looper until both load answers arrive, checking which ids the main, backup and
 * lead units took. The second test shows that a config without ad_platform produces no callback,
 * while platform "2" takes the AdMob path.
 */
package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ad.mediation.AdManager;
import adapter.AdResult2;
import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import adapter.LeadInterstitialUnit;
import app.ads.mediation.MediationLogicCallback;
import app.report.AdStats;

import com.dortara.ad.almax.base.AdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The remote A/B config picks the ad platform and the loading strategy that later calls go through. */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final MediationLogicCallback callback = new MediationLogicCallback() {
        @Override
        public void onMaxLogic(String interstitialUnitId, String rewardedUnitId, String bannerUnitId, String abTestId) {
            // Records the unit ids in interstitial, rewarded, banner order as one string, so a
            // single list entry can be compared.
            events.add("max " + interstitialUnitId + " " + rewardedUnitId + " " + bannerUnitId);
        }

        @Override
        public void onAdmobLogic() {
            events.add("admob");
        }
    };

    @Test
    public void remoteConfigChoosesThePlatformAndTheInterstitialStrategy() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdStats config = new AdStats();
        config.bannerSettings.unitId = "ab_banner";
        // Each list holds three comma-separated ids; the remote config later names the first one
        // of each.
        config.rewardSettings.config.unitId = "ab_inter0,ab_inter1,ab_inter2";
        config.mrecSettings.config.unitId = "ab_reward0,ab_reward1,ab_reward2";
        AdManager.init(activity, config, new AdListener() {
            @Override
            public void adReadyNotify(AdStats adStats) {
            }

            @Override
            public void adRevenue(AdStats adStats) {
            }

            @Override
            public void adSDKInitResult(Boolean ret, String platform) {
            }
        });
        // Runs the main-looper work posted during AdManager.init before the remote config is
        // applied.
        shadowOf(Looper.getMainLooper()).idle();

        // fs10001 is the dual strategy: it loads the main and the backup interstitial units.
        JSONObject remote = new JSONObject("{\"ad_platform\":\"1\",\"abtest\":\"each\","
                + "\"insert\":{\"ab_each\":\"fs10001\",\"adunit\":\"ab_inter0\"},"
                + "\"reward\":{\"adunit\":\"ab_reward0\"},\"banner\":{\"adunit\":\"ab_banner\"}}");
        AbTestManager.getInstance().initConfig(activity, remote, callback);
        // Platform "1" produces exactly one MAX callback, carrying the adunit values from the
        // insert, reward and banner sections.
        assertEquals(List.of("max ab_inter0 ab_reward0 ab_banner"), events);

        List<String> loaded = new ArrayList<>();
        AbTestManager.getInstance().loadInterstitial(activity, new AdResult2() {
            @Override
            public void onInterstitialLoadSuccess(AdStats adStats) {
                loaded.add("loaded");
            }

            @Override
            public void onInterstitialLoadFail(String adUnitId, String errorMsg) {
                loaded.add("failed " + adUnitId);
            }
        });
        // The strategy runs on the ad task pool and the loads answer on the main looper.
        for (int i = 0; i < 200 && loaded.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("loaded", "loaded"), loaded);
        assertEquals("ab_inter0", MainInterstitialUnit.getInstance().adUnitId);
        // The backup unit takes the id that follows the main one in the configured list.
        assertEquals("ab_inter1", BackupInterstitialUnit.getInstance().adUnitId);
        assertNotEquals("ab_inter2", LeadInterstitialUnit.getInstance().adUnitId);
    }

    @Test
    public void configWithoutAPlatformIsIgnored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Without ad_platform, neither callback fires.
        AbTestManager.getInstance().initConfig(activity, new JSONObject("{\"adwaynum\":\"x\"}"), callback);
        assertTrue(events.isEmpty());
        // Platform "2" leads to the AdMob callback alone, with no MAX entry.
        AbTestManager.getInstance().initConfig(activity, new JSONObject("{\"ad_platform\":\"2\",\"abtest\":\"none\"}"), callback);
        assertEquals(List.of("admob"), events);
    }
}
