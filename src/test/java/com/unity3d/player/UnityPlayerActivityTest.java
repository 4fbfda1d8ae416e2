package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void startFollowsTheActivities() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertSame(activity.getApplication(), App.mAppContext);
        assertSame(activity, UnityPlayerActivity.mActivity);
        assertTrue(UnityPlayerActivity.isTopForAppActivity);
        assertTrue(App.getAppInFront());
        assertNull(((App) App.mAppContext).getTopAdActivity());

        int started = App.actInt;
        Activity ad = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(ad, ((App) App.mAppContext).getTopAdActivity());

        controller.pause().stop();
        assertFalse(UnityPlayerActivity.isTopForAppActivity);
        assertEquals(started, App.actInt);
    }
}
