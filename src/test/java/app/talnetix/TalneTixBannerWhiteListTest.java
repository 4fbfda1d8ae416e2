package app.talnetix;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
public class TalneTixBannerWhiteListTest {

    @Test
    public void aBannerWhoseCreativeLinksAWhiteListedHostIsNotJumped() throws Exception {
        System.setProperty("max.creative.banner-unit", "creative-7");
        System.setProperty("max.click_url.banner-unit", "https://www.appmaker.example/offer");
        FreshStore.open();
        App.actInt = 0;
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        HsAbTestManager.getInstance().setAllAbTestJsonObj(new JSONObject(
                "{\"ADQA1\":{\"ab_key\":\"ADQA1_0101\",\"is_enable\":true}}"));
        TalneTix01InterruptBannerAutoJumpHelper.getInstance().getConfigFromDatatester();

        AdStats banner = new AdStats();
        banner.adType = AdStats.AdFormat2.bannerAd;
        banner.adLabel = "creative-7";
        banner.bannerSettings.unitId = "banner-unit";
        MaxBannerManager.getInstance().loadBanner(game.get(), banner, null, null, null);
        ShadowLooper.idleMainLooper();
        TalneTixTracker.setShowConfig(banner);

        game.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }
}
