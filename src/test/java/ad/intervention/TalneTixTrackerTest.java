/*
 * Checks the show time TalneTixTracker records for a rewarded ad: the clock runs from onAdShow to
 * onAdClosed, and the time the ad's page spends paused is counted separately and taken out of the
 * show time.
 */
package ad.intervention;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.adstore.FreshStore;
import app.report.AdStats;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TalneTixTrackerTest {

    @Test
    public void anAdsShowTimeRunsFromShowToCloseLessTheTimeInBackground() throws Exception {
        FreshStore.open();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ActivityController<Activity> adPage = Robolectric.buildActivity(Activity.class).setup();
        AdStats ad = new AdStats();
        ad.adType = AdStats.AdFormat2.rewardAd;
        ad.adUnitName = "Mintegral";

        // The timeline is show at 0 s, pause at 5 s, resume at 8 s, then click and close at 10 s.
        // So realTotalTime is 10000 ms, diffTotalTime is the 3000 ms in background, and
        // realShowDuration is 10000 − 3000 = 7000 ms, with one background and one click.
        TalneTixTracker.onAdShow(ad, "level_end");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        adPage.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        adPage.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        TalneTixTracker.onAdClick(ad, "level_end");
        TalneTixTracker.onAdClosed(ad);

        assertEquals(7000, ad.realShowDuration);
        assertEquals(10000, ad.realTotalTime);
        assertEquals(3000, ad.diffTotalTime);
        assertEquals(1, ad.goBackgroundCount);
        assertEquals(1, ad.clickCount);
    }
}
