/*
 * Starts the game once and checks what the launcher activity and the bridge set up along the way.
 * It covers the application and activity statics, the start config request and ad init, the ANR
 * state and engine init time, the media source and waterfall answers, and the feedback shortcut
 * with the intent it handles. It also checks the foreground and top-activity tracking kept by App.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRunsTheBridgeAndFollowsTheActivities() throws Exception {
        // The media source property is set before the start, so whatever the start reads for
        // attribution sees it.
        System.setProperty("appsflyer.media_source", "aura_int");
        StartedGame game = StartedGame.start(folder.getRoot());
        UnityPlayerActivity activity = game.activity;
        assertSame(activity.getApplication(), App.mAppContext);
        assertSame(activity, UnityPlayerActivity.mActivity);

        // The bridge asked the backend for the start config and started the ads with its units.
        assertTrue(game.backend.getReceived().stream().anyMatch(r -> r.path.equals("/api/init.v2")));
        assertTrue(SDKManager.getInstance().getAdSdkInit());
        // After a normal start, the ANR state reads "game".
        assertEquals("game", UnityPlayerActivity.sAnrState);
        assertTrue(UnityPlayerActivity.onGameEngineInitializedTime >= 0);
        // AppsFlyer's attribution (kept by App) gives the media source and meets the waterfall
        // config of the start answer.
        assertEquals("true", SDKBridge.callNativeIsPreMedia());
        // The waterfall answer is one comma-joined string built from the start answer's config.
        assertEquals("wf_organic,5", SDKBridge.getwfConfig());

        // The shortcut that the start published opens the feedback page.
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals("short_cut_feedback", shortcuts.getDynamicShortcuts().get(0).getId());
        // A new intent carrying the shortcut's action extra makes the activity start the feedback
        // page.
        activity.onNewIntent(new Intent().putExtra("short_cut_action", "short_cut_feedback"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JfeedbackActivity.class.getName(), page.getComponent().getClassName());
        // The default here is 0, so a result of 1 shows the channel extra was really set.
        assertEquals(1, page.getIntExtra("channel", 0));

        assertTrue(UnityPlayerActivity.isTopForAppActivity);
        assertTrue(App.getAppInFront());
        assertNull(((App) App.mAppContext).getTopAdActivity());
        // The activity counter is read before a second activity starts, since the counter is
        // static.
        int started = App.actInt;
        Activity ad = Robolectric.buildActivity(Activity.class).setup().get();
        // The newly built plain activity is now reported as the top ad activity, where before none
        // was.
        assertSame(ad, ((App) App.mAppContext).getTopAdActivity());
        activity.onPause();
        assertFalse(UnityPlayerActivity.isTopForAppActivity);
        // Pausing the game activity clears its top flag, and the counter ends one above its
        // earlier value.
        assertEquals(started + 1, App.actInt);
    }
}
