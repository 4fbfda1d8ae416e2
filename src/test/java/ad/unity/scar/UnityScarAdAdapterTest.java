/*
 * Checks UnityScarAdAdapter's two paths: collecting query info for a set of ad unit ids, and
 * loading then showing a rewarded ad by placement. Errors go to the handler passed to the
 * constructor, which records them with the other events; v4.2 is the version expected inside each
 * query string.
 */
package ad.unity.scar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import ads.unit.ScarAdInfo;

import com.unity3d.scar.adapter.common.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import queryinfo.QueryInfoResults;

@RunWith(RobolectricTestRunner.class)
public class UnityScarAdAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final UnityScarAdAdapter adapter = new UnityScarAdAdapter(error -> events.add("error " + error.getMessage()), "v4.2");

    @Test
    public void queryInfoForEveryAdUnitReachesTheSignalsListener() {
        Context context = RuntimeEnvironment.getApplication();
        QueryInfoResults[] collected = new QueryInfoResults[1];
        adapter.getSignals(context, new String[] {"inter-1"}, new String[] {"rew-1", "rew-2"}, results -> collected[0] = results);
        // The signals listener is not called during getSignals itself; the results are delivered
        // only once the main looper runs.
        assertNull(collected[0]);

        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> queries = collected[0].getQueries();
        // One interstitial id and two rewarded ids give three queries, keyed by ad unit id, each
        // prefixed with its ad type and v4.2.
        assertEquals(3, queries.size());
        assertTrue(queries.get("inter-1").startsWith("interstitial:v4.2:"));
        assertTrue(queries.get("rew-1").startsWith("rewarded:v4.2:"));
        assertNull(collected[0].getError());
    }

    @Test
    public void loadedRewardedAdIsShownByPlacementAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        adapter.show(activity, "placement");
        // Showing before any load reports an error. It is removed so that the final list holds
        // only the loaded ad's own callbacks.
        assertEquals("error No ad loaded for placement placement", events.remove(0));

        adapter.e(activity, new ScarAdInfo("placement", "unit-7"), new i_2() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdOpened() { events.add("opened"); }
            public void onUserEarnedReward() { events.add("reward"); }
            public void onAdClosed() { events.add("closed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        adapter.show(activity, "placement");
        shadowOf(Looper.getMainLooper()).idle();

        // After show, the loaded ad goes through opened, reward and closed, in that order.
        assertEquals(List.of("loaded", "opened", "reward", "closed"), events);
    }
}
