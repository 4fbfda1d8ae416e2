/*
 * Checks that the banner auto jump is skipped when the shown banner's creative links a
 * white-listed host.
 */
package app.talnetix;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ad.intervention.TalneTixTracker;
import ads.applovin.banner.MaxBannerManager;
import app.report.AdStats;

import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TalneTixBannerWhiteListTest {

    @Test
    public void aBannerWhoseCreativeLinksAWhiteListedHostIsNotJumped() throws Exception {
        // System properties keyed by the banner unit id give that unit a creative id and a click
        // link; they are set before the game starts.
        System.setProperty("max.creative.banner-unit", "creative-7");
        System.setProperty("max.click_url.banner-unit", "https://www.appmaker.example/offer");
        ActivityController<UnityPlayerActivity> game = TalneTixBannerAutoJumpTest.startGameWithAutoJump();

        AdStats banner = new AdStats();
        banner.adType = AdStats.AdFormat2.bannerAd;
        // The label matches the creative id set above.
        banner.adLabel = "creative-7";
        banner.bannerSettings.unitId = "banner-unit";
        MaxBannerManager.getInstance().loadBanner(game.get(), banner, null, null, null);
        // Runs main-thread work queued by the load before the show is recorded.
        ShadowLooper.idleMainLooper();
        TalneTixTracker.setShowConfig(banner);

        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }
}
