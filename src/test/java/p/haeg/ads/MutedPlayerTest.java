/*
 * Drives two muting paths of the ad feature engine under Robolectric, each by posting events on an
 * EventBus that a freshly built FeatureManager is attached to. The first test gives a
 * VideoPlayerAdNetwork an activity that holds a VideoPlayerView, then expects the view's volume at
 * zero and a report naming the creative and the network posted to the local BackendServer. The
 * second test gives a MediaPlayerDetector an object that holds a MediaPlayer inside a list, then
 * expects both channel volumes at zero. Both tests poll with AbnormalAdsTest.until because the
 * results arrive asynchronously.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import backend.BackendServer;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.unity3d.services.ads.video.VideoPlayerView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MutedPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The ad's playing video is muted by the InMobi feature's player muter, and the ad is reported. */
    @Test
    public void playerOfShownAdIsMutedAndReported() throws Exception {
        // The returned server keeps every request the engine posts, and the report checks below
        // read from it.
        BackendServer server = AbnormalAdsTest.startEngine(folder.getRoot());
        // The video sits inside a FrameLayout that is the activity's content, and only the
        // activity is posted as player data, so the video can be muted only if the view is reached
        // through the activity.
        Activity adActivity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerView video = new VideoPlayerView(adActivity);
        FrameLayout content = new FrameLayout(adActivity);
        content.addView(video);
        adActivity.setContentView(content);

        EventBus bus = new EventBus(ScopeProvider.INSTANCE.getScope());
        PlayerParams params = new PlayerParams(AdSdk.UNITY, AdFormat.INTERSTITIAL, AdContentType.UNKNOWN, ScopeProvider.INSTANCE.getScope(),
                AdObjectType.values()[0], Dispatchers.getDefault(), Dispatchers.getDefault(), null, PlayerConfigOwner.AD, null);
        // Nothing keeps a reference to the FeatureManager, so any muting or reporting it does must
        // follow from the events posted on bus.
        new FeatureManager(new AdContainerParams(bus, ScopeProvider.INSTANCE.getScope(), AdSdk.UNITY, List.of(),
                AdFormat.INTERSTITIAL, AdSdk.APPLOVIN, "unit", new VideoPlayerAdNetwork(params)));
        AdInfo2 info = new AdInfo2(AdSdk.APPLOVIN, AdSdk.UNITY);
        // This creative id is set before the post, and the posted report must carry the same id.
        info.setCreativeId("video-creative");
        bus.post(AdEventType.ON_PARAMS_READY, info);
        bus.post(AdEventType.ON_AD_PLAYER_DATA_READY, adActivity);

        // The test waits for the report first, so the volume check runs only after reporting has
        // happened.
        AbnormalAdsTest.until(() -> server.getReceived().stream().anyMatch(r -> r.path.equals("/api/report")));
        assertEquals(0f, video.getVolume(), 0f);
        BackendServer.Received posted = server.getReceived().stream().filter(r -> r.path.equals("/api/report")).findFirst().get();
        // The body is URL-decoded before it is parsed, so the engine is expected to post the JSON
        // in URL-encoded form.
        JSONObject report = new JSONObject(URLDecoder.decode(posted.body, StandardCharsets.UTF_8));
        assertEquals("video-creative", report.getString("creativeId"));
        // The expected network is UNITY, the first AdSdk given to AdInfo2 and the network of the
        // container, not APPLOVIN.
        assertEquals(AdSdk.UNITY.getId(), report.getInt("adNetwork"));
    }

    /** A BidMachine rewarded ad's MediaPlayer, held inside the ad, is found by its player extractor and muted. */
    @Test
    public void mediaPlayerInsideTheAdIsFoundAndMuted() throws Exception {
        MediaPlayer player = new MediaPlayer();
        // Full volume is set first, so a later zero can only come from the muting.
        player.setVolume(1f, 1f);
        // The player is held two levels deep, in a List in a field of an anonymous object, so the
        // extractor has to look through the object's fields and into the collection to find it.
        Object adScreen = new Object() {
            final Object content = List.of(player);
        };
        EventBus bus = new EventBus(ScopeProvider.INSTANCE.getScope());
        PlayerParams params = new PlayerParams(AdSdk.BID_MACHINE, AdFormat.REWARDED, AdContentType.VAST, ScopeProvider.INSTANCE.getScope(),
                AdObjectType.BID_MACHINE_REWARDED_MEDIA_PLAYER, Dispatchers.getDefault(), Dispatchers.getDefault(), null, PlayerConfigOwner.AD, null);
        new FeatureManager(new AdContainerParams(bus, ScopeProvider.INSTANCE.getScope(), AdSdk.BID_MACHINE, List.of(),
                AdFormat.REWARDED, AdSdk.MAX, "unit", new MediaPlayerDetector(params)));
        bus.post(AdEventType.ON_AD_PLAYER_DATA_READY, adScreen);

        // Only the left channel is polled; the right channel is then checked separately.
        AbnormalAdsTest.until(() -> shadowOf(player).getLeftVolume() == 0f);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
    }
}
