package ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ad.mediation.AdManager;
import adapter.BackupInterstitialUnit;
import adapter.MainInterstitialUnit;
import adapter.LeadInterstitialUnit;
import adapter.MaxInterstitialAdapter;
import app.adstore.AdDataStore;
import app.adstore.FreshStore;
import app.report.AdStats;
import app.reward.LeadRewardedUnit;
import app.reward.RewardAdManager;
import app.reward.MainRewardedUnit;
import app.reward.BackupRewardedUnit;

import com.dortara.ad.almax.base.AdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the ads as the game does (AdManager.init over the MAX stand-in) with units inter0..2 and
 * reward0..2, each unit idle and empty: Robolectric keeps the unit singletons between tests.
 */
public final class StrategyRig {
    private StrategyRig() {
    }

    public static Activity start() throws Exception {
        FreshStore.open();
        for (MaxInterstitialAdapter unit : List.of(BackupInterstitialUnit.getInstance(), LeadInterstitialUnit.getInstance(), MainInterstitialUnit.getInstance())) {
            unit.isLoading = false;
            clear(MaxInterstitialAdapter.class, unit, "interstitialAd");
        }
        for (RewardAdManager tier : List.of(MainRewardedUnit.getShared(), BackupRewardedUnit.getShared(), LeadRewardedUnit.getShared())) {
            tier.isLoading = false;
            clear(RewardAdManager.class, tier, "rewardedAd");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdStats config = new AdStats();
        config.rewardSettings.config.unitId = "inter0,inter1,inter2";
        config.mrecSettings.config.unitId = "reward0,reward1,reward2";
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
        idle();
        return activity;
    }

    /** The key under which the last eCPM is kept: the current max count. */
    public static String adwaynum() {
        return String.valueOf(AdDataStore.getInstance().getMaxCount());
    }

    /** A paid impression as the revenue callback hands it on. */
    public static AdStats paid(AdStats.AdFormat2 format, double ecpm, String unit) {
        AdStats stats = new AdStats();
        stats.adType = format;
        stats.ecpm = ecpm;
        stats.requestId = unit;
        return stats;
    }

    private static void clear(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; the strategies start on background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        settle();
    }

    /** Lets the background starts and the callbacks that they cause run out. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
