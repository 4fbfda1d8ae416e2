/*
 * Drives the banner auto jump on a Robolectric game activity: after a banner is shown, leaving the
 * game without a click is expected to start the game activity again, while leaving after a click
 * is not. startGameWithAutoJump is shared with the white list test.
 */
package app.talnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ad.intervention.TalneTixTracker;
import ads.applovin.banner.MaxBannerManager;
import app.adstore.FreshStore;
import app.report.AdStats;

import com.fenletra.sdk.hsabtest.TalneTix01InterruptBannerAutoJumpHelper;
import com.fenletra.sdk.hsabtest.v2base.HsAbTestManager;
import com.unity3d.player.App;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TalneTixBannerAutoJumpTest {

    /** The game started afresh, with the banner auto jump's A/B group (ADQA1_0101) on. */
    static ActivityController<UnityPlayerActivity> startGameWithAutoJump() throws Exception {
        // Storage is reopened and App.actInt zeroed before setup creates, starts and resumes the
        // activity.
        FreshStore.open();
        App.actInt = 0;
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The A/B data is set before getConfigFromDatatester, so the helper reads the enabled
        // ADQA1_0101 group.
        HsAbTestManager.getInstance().setAllAbTestJsonObj(new JSONObject(
                "{\"ADQA1\":{\"ab_key\":\"ADQA1_0101\",\"is_enable\":true}}"));
        TalneTix01InterruptBannerAutoJumpHelper.getInstance().getConfigFromDatatester();
        return game;
    }

    @Test
    public void aBannerLeavingTheGameUnclickedBringsTheGameBack() throws Exception {
        ActivityController<UnityPlayerActivity> game = startGameWithAutoJump();

        AdStats banner = new AdStats();
        banner.adType = AdStats.AdFormat2.bannerAd;
        banner.adUnitName = "Mintegral";
        banner.bannerSettings.unitId = "banner-unit";
        MaxBannerManager.getInstance().loadBanner(game.get(), banner, null, null, null);
        // The banner is loaded and then reported as shown before any click.
        TalneTixTracker.setShowConfig(banner);

        // the player taps the banner: the page it opens is theirs
        TalneTixTracker.setClickConfig(banner);
        // Leaving right after the click and letting 1 s pass starts no activity.
        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // Back in the game for 3 s, then leaving again with no new click: the next started
        // activity is the game itself.
        game.restart().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent back = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), back.getComponent().getClassName());
    }
}
